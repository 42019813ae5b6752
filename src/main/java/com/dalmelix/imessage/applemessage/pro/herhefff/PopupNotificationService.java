/*
 * Shows a new incoming message as an overlay window pinned to the top of the screen.
 * onStartCommand passes the message id and MMS type to newMessage. newMessage loads the message
 * and its thread through RealmHelper, hands both to AppUtils.initNotification, fills the name and
 * text views, and attaches the one inflated view through addView. removeView takes the window away
 * on the close button, on a 15-second timeout, or once a downward drag has opened the
 * conversation. viewHasShow records whether the view is attached, and the scroll offset y together
 * with flagStartActivityResent drives the drag-to-open gesture.
 */
package com.dalmelix.imessage.applemessage.pro.herhefff;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.dalmelix.imessage.applemessage.pro.R;
import com.dalmelix.imessage.applemessage.pro.asfwegg.ContactChangeObserver;
import com.dalmelix.imessage.applemessage.pro.asfwegg.MediaUtils;
import com.dalmelix.imessage.applemessage.pro.asfwegg.GWEFWEFWC;
import com.dalmelix.imessage.applemessage.pro.kyghjdhs.ASDBSDVSD;
import com.dalmelix.imessage.applemessage.pro.mms.REJDFHSFVGSD;
import com.dalmelix.imessage.applemessage.pro.pfhdfbds.AppUtils;

public class PopupNotificationService extends Service implements View.OnClickListener {
    private ContactChangeObserver contentObserver;
    private View mView;
    private WindowManager manager;
    private WindowManager.LayoutParams params;
    private WQFAS scrollView;
    /**
     * The last scroll offset reported by the listener; update() compares it with 100 to decide
     * whether to snap back.
     */
    private int y;
    /**
     * Set only when the scroll reaches its full height and cleared as soon as the conversation
     * opens, so one drag opens it at most once.
     */
    private boolean flagStartActivityResent;
    private SelectableRoundedImageView imageView;
    /**
     * Read in onCreate and read again on each showing, so the backdrop follows the current
     * wallpaper.
     */
    private Bitmap bitmapWallpaper;
    private boolean viewHasShow;
    private RelativeLayout rlPopup;
    private TextView tvName, tvContent;
    private Handler handler;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            removeView();
            handler.removeCallbacks(this);
        }
    };
    private long threadId;

    @Override
    public void onCreate() {
        super.onCreate();
        contentObserver = new ContactChangeObserver(this);
        getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contentObserver);
        // Created on the service's main thread, so the timeout runs on the same thread that adds
        // and removes the window.
        handler = new Handler();
        mView = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_popup, null);
        mView.setOnClickListener(this);
        manager = (WindowManager) getSystemService(WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();


        // Full width, as tall as the content, anchored to the top; removeView sets the same flags
        // value again.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        params.flags = 1000;
        params.gravity = Gravity.TOP;
        params.format = PixelFormat.TRANSLUCENT;

        bitmapWallpaper = MediaUtils.getWallpaperBlur(this);
        initView();
    }

    private void initView() {
        scrollView = (WQFAS) mView.findViewById(R.id.scroll);
        // Starts at the bottom of the scroll range, which is the resting position that the gesture
        // below measures from.
        scollToBottom();
        scrollView.setScrollViewListener(new WQFAS.ScrollViewListener() {
            @Override
            public void onScrollChanged(int y) {
                PopupNotificationService.this.y = y;

                // The wallpaper crop offset is height_view_scoll - y + margin_popup. At rest, with
                // y at the full height, it equals margin_popup, the same crop addView uses; each
                // pixel that y drops grows the offset by one.
                imageView.setImageBitmap(MediaUtils.getBitmapToPopup(PopupNotificationService.this
                        , bitmapWallpaper, (int) (getResources()
                                .getDimension(R.dimen.height_view_scoll) - y
                                + getResources().getDimension(R.dimen.margin_popup))));

                // An int divided by a float dimension gives a fraction: y at the full height gives
                // scale 1, y = 0 gives 1.07, and halfway gives 1.035.
                float scale = 1 + 0.07f * (1 - y / getResources()
                        .getDimension(R.dimen.height_view_scoll));
                rlPopup.setScaleY(scale);
                rlPopup.setScaleX(scale);


                // Opening needs the armed flag, so the popup must first have rested at the bottom
                // and then been dragged until y falls below 100.
                if (y < 100 && flagStartActivityResent) {
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(2040);
                    Intent intent = new Intent(PopupNotificationService.this,
                            GWEFWEFWC.class);
                    intent.putExtra(AppConstants.THREAD_ID, threadId);
                    // A Service has no task of its own, so the activity must be started in a new
                    // task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // Cleared here so that scroll events during the fade cannot start the activity
                    // again.
                    flagStartActivityResent = false;

                    Animation animation = AnimationUtils.loadAnimation(PopupNotificationService.this, android.R.anim.fade_out);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation anim) {

                        }

                        @Override
                        public void onAnimationEnd(Animation anim) {
                            removeView();
                        }

                        @Override
                        public void onAnimationRepeat(Animation anim) {

                        }
                    });
                    rlPopup.startAnimation(animation);

                } else {
                    // Compares the int offset exactly with the float dimension, so the flag is set
                    // only when the scroll reaches exactly the full height.
                    if (y == getResources().getDimension(R.dimen.height_view_scoll)) {
                        flagStartActivityResent = true;
                    }
                }
            }

            @Override
            public void update() {
                // If the popup was not dragged below the 100 threshold, it scrolls back to rest.
                if (y >= 100) {
                    scollToBottom();
                }
            }
        });

        rlPopup = (RelativeLayout) mView.findViewById(R.id.rl_popup);


        ImageView imClose = (ImageView) mView.findViewById(R.id.imLayoutClose);
        imClose.setOnClickListener(this);
        tvName = (TextView) mView.findViewById(R.id.tvLayoutName);
        tvContent = (TextView) mView.findViewById(R.id.tvLayoutContent);
        imageView = (SelectableRoundedImageView) mView.findViewById(R.id.im_background);
        imageView.setAlpha(0.2f);
    }

    private void scollToBottom() {
        // Posted so the scroll runs after pending layout, once the content height is known.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // An id of -1 marks a missing extra, and such starts show nothing; a missing MMS type
            // also becomes -1 and is passed on unchanged.
            long id = intent.getLongExtra(AppConstants.KEY_SMS_ID, -1);
            if (id != -1) {
                newMessage(id, intent.getIntExtra("key_type_mms", -1));
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void newMessage(long id, int typeMMS) {
        RealmHelper realmController = new RealmHelper();
        REJDFHSFVGSD itemContentMessage = realmController.getItemContentMessage(id, typeMMS);
        threadId = itemContentMessage.realmGet$threadId();
        ASDBSDVSD threadMessage = realmController.itemThreadMessage(threadId);
        AppUtils.initNotification(this, itemContentMessage, threadMessage);
        // Falls back to the phone number when the thread has no saved name.
        if (threadMessage.realmGet$name().isEmpty()) {
            tvName.setText(threadMessage.realmGet$number());
        } else {
            tvName.setText(threadMessage.realmGet$name());
        }

        if (itemContentMessage.realmGet$body() != null) {
            // Types 0 and 3 show the body text; any other type shows a fixed line in its place.
            if (itemContentMessage.realmGet$typeMMS() == 0 ||
                    itemContentMessage.realmGet$typeMMS() == 3) {
                tvContent.setText(itemContentMessage.realmGet$body());
            } else {
                tvContent.setText("This is mms Messenger");
            }

        }

        // If the window is already up, the texts above have changed on screen, and the running
        // timeout is not restarted.
        addView();
        realmController.closeRealm();
    }

    private void addView() {
        AppPreferences shareController = AppPreferences.init(this);
        // Does not show the window while it is already attached or while AppPreferences reports
        // the activity as running.
        if (!viewHasShow && !shareController.isActivityRun()) {
            bitmapWallpaper = MediaUtils.getWallpaperBlur(this);
            scollToBottom();
            imageView.setImageBitmap(MediaUtils.
                    getBitmapToPopup(this, bitmapWallpaper, (int) getResources().
                            getDimension(R.dimen.margin_popup)));

            manager.addView(mView, params);

            viewHasShow = true;

            // Hides the window after 15 seconds; removeView cancels this if the window goes
            // earlier.
            handler.postDelayed(runnable, 15000);
        }
    }

    private void removeView() {
        // Close, the timeout and the end of the fade after opening the conversation can all come
        // for one showing; only the first removes the window.
        if (!viewHasShow) {
            return;
        }
        params.flags = 1000;
        manager.removeView(mView);
        viewHasShow = false;
        handler.removeCallbacks(runnable);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imLayoutClose:
                removeView();
                handler.removeCallbacks(runnable);
                break;

            default:
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(contentObserver);
        // Takes the window down if it is still shown; the guard in removeView makes the call do
        // nothing otherwise.
        removeView();
    }


}
