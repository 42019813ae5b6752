// Stand-in for the SwipeMenuListView library's com.baoyz.swipemenulistview.SwipeMenuListView: a
// ListView where a left swipe on a row opens that row's menu, drawn over the row's right end. While
// a menu is open the next tap goes to it: a tap on an item reports the item, and the menu closes
// unless the listener returns true; a tap anywhere else just closes it.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** position counts rows of the list's own adapter, header rows left out. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private static final int NONE = 0;
    private static final int SWIPE = 1;
    private static final int MENU = 2;

    private final int touchSlop;
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private SwipeMenu openMenu;
    // Position of the row with the open menu, header rows included.
    private int openPosition;
    private int gesture;
    private int touchedItem;
    private float downX, downY;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        titlePaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                gesture = NONE;
                if (openMenu != null) {
                    gesture = MENU;
                    touchedItem = itemAt(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (gesture == NONE && menuCreator != null && downX - x > touchSlop
                        && downX - x > Math.abs(y - downY)) {
                    int position = pointToPosition((int) downX, (int) downY);
                    if (position >= getHeaderViewsCount() && position < getCount() - getFooterViewsCount()) {
                        gesture = SWIPE;
                        openPosition = position;
                        // A new menu is built on every swipe and painted over the row in
                        // dispatchDraw. In the library, each row instead has its own layout whose
                        // content slides aside to reveal the menu.
                        openMenu = new SwipeMenu();
                        menuCreator.create(openMenu);
                        invalidate();
                        // The list drops the press, so the swipe neither clicks nor scrolls.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (gesture == MENU) {
                    int index = itemAt(x, y);
                    boolean keepOpen = index >= 0 && index == touchedItem && onMenuItemClickListener != null
                            && onMenuItemClickListener.onMenuItemClick(openPosition - getHeaderViewsCount(), openMenu, index);
                    if (!keepOpen) {
                        openMenu = null;
                        invalidate();
                    }
                }
                break;
        }
        return gesture != NONE || super.dispatchTouchEvent(ev);
    }

    private View openRow() {
        return getChildAt(openPosition - getFirstVisiblePosition());
    }

    private int itemAt(float x, float y) {
        View row = openRow();
        if (row == null || y < row.getTop() || y >= row.getBottom()) {
            return -1;
        }
        int left = row.getRight() - openMenu.width();
        for (int i = 0; i < openMenu.items.size(); i++) {
            int right = left + openMenu.items.get(i).width;
            if (x >= left && x < right) {
                return i;
            }
            left = right;
        }
        return -1;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View row = openMenu == null ? null : openRow();
        if (row == null) {
            return;
        }
        int left = row.getRight() - openMenu.width();
        for (SwipeMenuItem item : openMenu.items) {
            item.background.setBounds(left, row.getTop(), left + item.width, row.getBottom());
            item.background.draw(canvas);
            titlePaint.setColor(item.titleColor);
            titlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, item.titleSize,
                    getResources().getDisplayMetrics()));
            float baseline = (row.getTop() + row.getBottom() - titlePaint.ascent() - titlePaint.descent()) / 2;
            canvas.drawText(item.title, left + item.width / 2f, baseline, titlePaint);
            left += item.width;
        }
    }
}
