/*
 * Extends ScrollView so that one optional listener hears the vertical offset on each scroll change
 * and gets update() when a touch gesture ends. The listener is set or replaced through the setter,
 * and both callbacks are skipped while it is null.
 */
package com.dalmelix.imessage.applemessage.pro.herhefff;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that reports every scroll position and the moment the finger lifts.
 */
public class WQFAS extends ScrollView {
    private ScrollViewListener scrollViewListener;

    public WQFAS(Context context) {
        super(context);
    }

    public WQFAS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WQFAS(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The view may scroll before a listener is set.
        if (scrollViewListener != null) {
            // Only the new vertical offset t is passed on; the horizontal offset and the old
            // values are dropped.
            scrollViewListener.onScrollChanged(t);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // super runs first so normal scrolling and any fling start before update(); its result is
        // returned unchanged, so the touch handling is not altered.
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        // ACTION_CANCEL is included so update() also fires when the gesture is taken away rather
        // than lifted; a fling started on lift can still fire onScrollChanged afterwards.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scrollViewListener != null) {
            scrollViewListener.update();
        }
        return handled;
    }

    public interface ScrollViewListener {
        void onScrollChanged(int y);

        void update();
    }
}
