package com.dalmelix.imessage.applemessage.pro.asfwegg;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.joooonho.SelectableRoundedImageView;
import com.dalmelix.imessage.applemessage.pro.MainActivity;
import com.dalmelix.imessage.applemessage.pro.R;
import com.dalmelix.imessage.applemessage.pro.gregergefc.MessageAdapter;
import com.dalmelix.imessage.applemessage.pro.herhefff.ThemeLoader;
import com.dalmelix.imessage.applemessage.pro.mms.REJDFHSFVGSD;
import com.dalmelix.imessage.applemessage.pro.pfhdfbds.AppUtils;
import com.dalmelix.imessage.applemessage.pro.pfhdfbds.SmsMmsHelper;
import com.dalmelix.imessage.applemessage.pro.pfhdfbds.TimeUtils;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

/**
 *  this class handle event for the content chat screen
 */
class ChatContentController implements View.OnClickListener, View.OnTouchListener
, AdapterView.OnItemLongClickListener{
    // activity reference
    private MainActivity activity;

    private String name;

    private String number;

    private String uriPhoto;

    // threadId for this content Chat
    private long threadId;

    // this var to know action from previous fragment
    private MessageController actionManager;

    // listview
    private ListView lvContent;

    // layout copy and delete message
    private LinearLayout llCopy;

    // var for copy content massage
    private String textCopy;

    // id row delete message
    private long idDel;

    // this var use to position layout copy and delete when user long click in content chat
    private int xLayoutCopy, yLayoutCopy;

    // res that current use
    private RealmResults<REJDFHSFVGSD> arrMessage;

    // list adapter use for listview
    private MessageAdapter adapterMessage;

    private int posX;

    // lister for message
    private RealmChangeListener<RealmResults<REJDFHSFVGSD>> listener;

    /**
     * constructor of {@link ChatContentController} need some parameter for update view
     * @param context
     * @param actionManager
     * @param number
     * @param uriPhoto
     * @param name
     * @param threadId
     */
    ChatContentController(Activity context, MessageController actionManager, String number, String uriPhoto, String name, long threadId) {
        // The context must be a MainActivity, or this cast throws ClassCastException.
        activity = (MainActivity)context;
        this.actionManager = actionManager;
        this.name = name;
        this.number = number;
        this.uriPhoto = uriPhoto;
        this.threadId = threadId;
        initView();
        initListView();
    }

    /**
     * init all view for the content chat screen
     */
    private void initView() {
        View view = activity.findViewById(R.id.view_line_content);
        view.setBackgroundColor(Color.parseColor(ThemeLoader.themeMessage.detailScreen.titleDetailScreen.color_line));

        // init title
        SelectableRoundedImageView imTabContent = (SelectableRoundedImageView)activity.findViewById(R.id.imTabContent);
        // uriPhoto must not be null. An empty value means no contact photo, so the theme's
        // placeholder image under ThemeLoader.PATH is shown.
        if (uriPhoto.isEmpty()) {
            imTabContent.setImageURI(Uri.parse(ThemeLoader.PATH +
                    ThemeLoader.themeMessage.detailScreen.titleDetailScreen.img_no_contact));
        } else {
            Glide.with(activity).load(Uri.parse(uriPhoto)).into(imTabContent);
        }


        TextView tvTabContent = (TextView)activity.findViewById(R.id.tvTabContent);
        tvTabContent.setTextColor
                (Color.parseColor(ThemeLoader.themeMessage.detailScreen.titleDetailScreen.color_tv_name_user));
        tvTabContent.setTypeface(ThemeLoader.typeBold);
        // When the name is empty, the number is shown instead.
        if (name.isEmpty()) {
            tvTabContent.setText(number);
        } else {
            tvTabContent.setText(name);
        }
        ImageView imTabContentInfo = (ImageView)activity.findViewById(R.id.imTabContentInfo);
        imTabContentInfo.setImageURI(
                Uri.parse(ThemeLoader.PATH +
                        ThemeLoader.themeMessage.detailScreen.titleDetailScreen.img_info));
        imTabContentInfo.setOnClickListener(this);

        View view_touch_layout_content = activity.findViewById(R.id.viewTouchContent);
        view_touch_layout_content.setOnTouchListener(this);


        View viewGoneLayoutCopyContent = activity.findViewById(R.id.viewGoneLayoutCopyContent);
        viewGoneLayoutCopyContent.setOnTouchListener(this);

        llCopy = (LinearLayout)activity.findViewById(R.id.llCopyDelContent);
        TextView copy = (TextView)activity.findViewById(R.id.tvCopyContent);
        copy.setOnClickListener(this);

        TextView del = (TextView)activity.findViewById(R.id.tvDelContent);
        del.setOnClickListener(this);

        copy.setTypeface(ThemeLoader.typeNomal);
        del.setTypeface(ThemeLoader.typeNomal);

        copy.setTextColor(Color.parseColor(ThemeLoader.themeMessage.detailScreen.contentMesseer.color_text_box));
        del.setTextColor(Color.parseColor(ThemeLoader.themeMessage.detailScreen.contentMesseer.color_text_box));

        // This assumes the theme layout gives the copy and delete buttons a StateListDrawable
        // background. The ADD filter tints every state with the theme colour.
        StateListDrawable stateListDrawable = (StateListDrawable) copy.getBackground();
        stateListDrawable.setColorFilter(
                Color.parseColor(ThemeLoader.themeMessage.detailScreen.contentMesseer.color_box_copy_del), PorterDuff.Mode.ADD);
        copy.setBackground(stateListDrawable);

        StateListDrawable stateListDrawable1 = (StateListDrawable) del.getBackground();
        stateListDrawable1.setColorFilter(
                Color.parseColor(ThemeLoader.themeMessage.detailScreen.contentMesseer.color_box_copy_del), PorterDuff.Mode.ADD);
        del.setBackground(stateListDrawable1);

        View v = activity.findViewById(R.id.viewLineCopyDel);
        v.setBackgroundColor(Color.parseColor(ThemeLoader.themeMessage.detailScreen.contentMesseer.color_line_center));


        ImageView imBack = (ImageView)activity.findViewById(R.id.im_back);
        imBack.setImageURI(Uri.parse(ThemeLoader.PATH + ThemeLoader.themeMessage.detailScreen.titleDetailScreen.img_back));
        TextView tv_back = (TextView)activity.findViewById(R.id.tv_back);
        tv_back.setTypeface(ThemeLoader.typeNomal);
        tv_back.setTextColor(Color.parseColor(ThemeLoader.themeMessage.detailScreen.titleDetailScreen.color_tv_back));

        LinearLayout llBack = (LinearLayout)activity.findViewById(R.id.llTabContentBack);
        llBack.setOnClickListener(this);
    }

    /**
     * init listview for the content chat screen
     */
    private void initListView() {
        lvContent = (ListView) activity.findViewById(R.id.lvContent);
        lvContent.setDividerHeight(0);
        lvContent.setOnItemLongClickListener(this);
        listener = new RealmChangeListener<RealmResults<REJDFHSFVGSD>>() {
            @Override
            public void onChange(RealmResults<REJDFHSFVGSD> element) {
                // The loop walks from the end so that removing a draft does not shift the indices
                // still to be visited.
                for (int i = element.size() -1; i >= 0; i--) {
                    // type 3 is a saved draft: restore it into the input and remove it from the list
                    if (element.get(i).realmGet$type() == 3) {
                        actionManager.setText(element.get(i).realmGet$body());
                        activity.realmController.delContentMessage(element.get(i).realmGet$id());
                    }
                }
                // The first callback builds the adapter and scrolls to the last message. Later
                // callbacks only refresh the list.
                if (adapterMessage == null) {
                    adapterMessage = new MessageAdapter(activity,
                            android.R.layout.simple_list_item_1, element);
                    lvContent.setAdapter(adapterMessage);
                    lvContent.setSelection(arrMessage.size() - 1);
                } else {
                    adapterMessage.notifyDataSetChanged();
                    // The thread is closed only on a later change that leaves it empty. An empty
                    // first load still builds the adapter and stays on screen.
                    if (element.size() <= 0) {
                        activity.realmController.removeThreadMessage(threadId);
                        activity.onBackPressed();
                    } else {
                        lvContent.setSelection(arrMessage.size() - 1);
                    }
                }
            }
        };

        // content chat
        arrMessage = activity.realmController.getAllMessageWithThreadId(threadId);
        // This listener stays registered until onDestroy removes it.
        arrMessage.addChangeListener(listener);

    }

    /**
     * handle event click for all view
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llTabContentBack:
                activity.onBackPressed();
                break;
            case R.id.imTabContentInfo:
                actionManager.inLayout(MessageController.INFO_LAYOUT);
                TimeUtils.hideKey(activity, llCopy);
                break;

            // click copy
            case R.id.tvCopyContent:
                // The clip text is the body of the message that was last long-clicked.
                ClipData clip = ClipData.newPlainText("copied", textCopy);
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(clip);
                llCopy.setVisibility(View.GONE);
                break;

            // click delete
            case R.id.tvDelContent:
                llCopy.setVisibility(View.GONE);
                // The row is deleted only when AppUtils.checkDefaultApp returns true. Otherwise
                // the menu just closes.
                if (AppUtils.checkDefaultApp(activity)) {
                    // delete content message
                    SmsMmsHelper.delContentMessage(activity, idDel);
                    // The list reads the store live: it is told now, before it lays out the
                    // shifted rows again with the views of the old positions.
                    adapterMessage.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * event touch in view for handle move time content message
     * @param v
     * @param event
     * @return
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        switch (v.getId()) {
            // touch layout move text time
            case R.id.viewTouchContent:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        posX = (int) event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A leftward drag is halved, so dragging 100px left gives 50. Rightward
                        // drags give zero or less and are ignored.
                        int imove = (int)((posX - event.getRawX()) / 2);
                        // chieu dai move cac layout
                        if (imove <= activity.getResources().getDimension(R.dimen.text_date_move) && imove > 0
                                && adapterMessage != null) {
                            // The value passed on is limited to the range 1 to text_date_move.
                            // Before the first change callback has built the adapter, nothing
                            // slides.
                            adapterMessage.setChangeLayout(imove);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Lifting the finger always slides the layouts back to 0.
                        if (adapterMessage != null) {
                            adapterMessage.setChangeLayout(0);
                        }
                        break;
                }
                // Returning true consumes the DOWN event, so MOVE and UP keep arriving for the
                // rest of the gesture.
                result = true;
                break;
            // touch layout gone layout copy and delete
            case R.id.viewGoneLayoutCopyContent:
                // A touch while the menu is open only closes it. Otherwise the position is stored
                // for onItemLongClick to place the menu. This case returns false, so the event is
                // not consumed.
                if (llCopy.getVisibility() == View.VISIBLE) {
                    llCopy.setVisibility(View.GONE);
                } else {
                    xLayoutCopy = (int) event.getX();
                    yLayoutCopy = (int) event.getY();
                }
                break;
        }
        return result;
    }

    /**
     * this event by user long click in each item of listview content chat
     * @param parent
     * @param view
     * @param position
     * @param id
     * @return
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams)llCopy.getLayoutParams();
        // The menu is placed one width left of and one height above the touch. Example: with a
        // width of 100px and a touch at x 60, x becomes -40 and is clamped to 0.
        int x = (int) (xLayoutCopy - activity.getResources().getDimension(R.dimen.width_layout_copy));
        int y = (int) (yLayoutCopy - activity.getResources().getDimension(R.dimen.height_layout_copy));
        // x stays within 0 and the screen width minus twice the menu width. y is clamped only at
        // the top.
        if (x < 0) x = 0;
        else if (x > (activity.getResources().getDisplayMetrics().widthPixels -
                (activity.getResources().getDimension(R.dimen.width_layout_copy) * 2))) {
            x = (int) (activity.getResources().getDisplayMetrics().widthPixels -
                    (activity.getResources().getDimension(R.dimen.width_layout_copy) * 2));
        }
        if (y < 0) y = 0;
        params.setMargins(x, y, 0, 0);
        llCopy.setLayoutParams(params);
        llCopy.setVisibility(View.VISIBLE);
        // If no item is found, textCopy and idDel keep their previous values.
        REJDFHSFVGSD itemMessage = adapterMessage.getItem(position);
        if (itemMessage != null) {
            textCopy = itemMessage.realmGet$body();
            idDel = itemMessage.realmGet$id();
        }
        return true;
    }

    /**
     * handle when finish
     */
    void onDestroy() {
        // Unsent text is stored as a type 3 draft. The listener restores and deletes it when this
        // thread is opened again. getText must not return null.
        if (!actionManager.getText().isEmpty()) {
            // save the unsent text as a draft message (type 3)
            REJDFHSFVGSD itemMessage = new REJDFHSFVGSD();
            itemMessage.realmSet$type(3);
            itemMessage.realmSet$body(actionManager.getText());
            itemMessage.realmSet$threadId(threadId);
            // The current time in milliseconds serves as the draft's id.
            itemMessage.realmSet$id(System.currentTimeMillis());
            activity.realmController.putMessage(itemMessage);
        }
        // This is removed last so no change callbacks reach this controller after it is destroyed.
        arrMessage.removeChangeListener(listener);
    }
}
