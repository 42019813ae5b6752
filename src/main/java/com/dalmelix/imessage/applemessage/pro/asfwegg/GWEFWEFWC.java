/*
 * Shows the messages of one thread, with an input panel bound to that thread's number. onCreate
 * sets the running flag, cancels the app notification and loads the theme asynchronously. Only the
 * theme callback calls onNewIntent, which reads the thread id, passes it to
 * SmsMmsHelper.readAllThreadMessage and builds the view. A Realm change listener on the thread's
 * messages creates the list adapter on the first change and refreshes it after that. onDestroy
 * clears the running flag, detaches the listener and closes Realm.
 */
package com.dalmelix.imessage.applemessage.pro.asfwegg;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalmelix.imessage.applemessage.pro.R;
import com.dalmelix.imessage.applemessage.pro.gregergefc.MessageAdapter;
import com.dalmelix.imessage.applemessage.pro.herhefff.AppConstants;
import com.dalmelix.imessage.applemessage.pro.herhefff.AppPreferences;
import com.dalmelix.imessage.applemessage.pro.herhefff.ThemeLoader;
import com.dalmelix.imessage.applemessage.pro.herhefff.RealmHelper;
import com.dalmelix.imessage.applemessage.pro.herhefff.ThemeData;
import com.dalmelix.imessage.applemessage.pro.kltyjts.LoadThemeTask;
import com.dalmelix.imessage.applemessage.pro.mms.REJDFHSFVGSD;
import com.dalmelix.imessage.applemessage.pro.pfhdfbds.AppUtils;
import com.dalmelix.imessage.applemessage.pro.pfhdfbds.SmsMmsHelper;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

public class GWEFWEFWC extends Activity implements View.OnClickListener{
    /**
     * Live query results for the current thread; kept so their listener can be removed later.
     */
    private RealmResults<REJDFHSFVGSD> arrMessage;
    private RealmHelper realmController;
    private AppPreferences shareController;
    private MessageAdapter adapterMessage;
    private RealmChangeListener<RealmResults<REJDFHSFVGSD>> listener;
    /**
     * Thread being shown; -1 when the intent carries none.
     */
    private long threadId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resent);
        realmController = new RealmHelper();
        shareController = AppPreferences.init(this);
        // Set here and cleared in onDestroy, so the flag brackets the activity's lifetime.
        shareController.putFlagActivityRun(true);
        loadTheme();
        removeNoti();
    }

    private void removeNoti() {
        NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels whatever notification is posted under the app's fixed id.
        mNotifyMgr.cancel(AppConstants.ID_NOTIFICATION);
    }

    private void loadTheme() {
        ThemeLoader.loadThemeFromJson(this, new LoadThemeTask.ITFLoadThemeCallback() {
            @Override
            public void callBack(ThemeData themeMessage) {
                ThemeLoader.themeMessage = themeMessage;
                // Both fonts are loaded from files under ThemeLoader.PATH, named by the theme.
                ThemeLoader.typeNomal = Typeface.createFromFile(ThemeLoader.PATH
                        + themeMessage.font_normal);
                ThemeLoader.typeBold = Typeface.createFromFile(ThemeLoader.PATH
                        + themeMessage.font_bold);
                // The view is only built once the theme is loaded, because initView and the row
                // adapter read ThemeLoader.themeMessage and its fonts.
                onNewIntent(getIntent());
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null intent leaves the screen as it is.
        if (intent != null) {
            // A missing extra gives -1, which closes the activity instead of showing an empty
            // thread.
            threadId = intent.getLongExtra(AppConstants.THREAD_ID, -1);
            if (threadId != -1) {
                SmsMmsHelper.readAllThreadMessage(this, threadId);
                initView();
            } else {
                finish();
            }
        }
    }

    private void initView(){
        AppUtils.setColorNotibar(this, ThemeLoader.themeMessage);
        final ImageView imWallpaper = (ImageView) findViewById(R.id.im_wallpaper);
        imWallpaper.setImageBitmap(MediaUtils.getWallpaperBlur(this));
        final ImageView imClose = (ImageView) findViewById(R.id.im_close);
        imClose.setOnClickListener(this);
        final ListView lvContent = (ListView) findViewById(R.id.lv_message_resent);
        lvContent.setDividerHeight(0);

        // The adapter is created on the first change notification only, so the list stays empty
        // until the results report a change. A new intent drops the previous thread's results,
        // listener and adapter first.
        if (arrMessage != null) {
            arrMessage.removeChangeListener(listener);
        }
        adapterMessage = null;
        listener = new RealmChangeListener<RealmResults<REJDFHSFVGSD>>() {
            @Override
            public void onChange(RealmResults<REJDFHSFVGSD> element) {
                if (adapterMessage == null) {
                    adapterMessage = new MessageAdapter(GWEFWEFWC.this, android.R.layout.simple_list_item_1, element);
                    lvContent.setAdapter(adapterMessage);
                    // Scrolls to the last row of the results.
                    lvContent.setSelection(arrMessage.size() - 1);
                } else {
                    adapterMessage.notifyDataSetChanged();
                }
            }
        };
        arrMessage = realmController.getAllMessageWithThreadId(threadId);
        arrMessage.addChangeListener(listener);

        final MessageInputPanel boxSentController = new MessageInputPanel(this);
        // The panel takes its recipient number from the thread record and needs the thread id as
        // well.
        boxSentController.setArrNumber(realmController.itemThreadMessage(threadId).realmGet$number());
        boxSentController.threadId = threadId;
        boxSentController.setBackgroundLlTapSmall();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_close:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        shareController.putFlagActivityRun(false);
        if (arrMessage != null) {
            // Detached while the helper's Realm is still open, since closeRealm follows.
            arrMessage.removeChangeListener(listener);
        }
        realmController.closeRealm();
    }
}
