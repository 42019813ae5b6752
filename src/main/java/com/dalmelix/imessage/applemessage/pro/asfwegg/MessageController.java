/*
 * Switches MainActivity between its message screens: conversation content, contact info, settings
 * and new message. It keeps the current thread id and the controllers for the open conversation
 * and the new-message screen. It shares one MessageInputPanel and keeps that panel's thread id and
 * recipient numbers in step with its own. showContentFromContact and showContentFromNotification
 * set the thread and call inLayout, which switches the visible layout through TabLayoutAnimator
 * and builds the matching controller. onBack tears those controllers down again.
 */
package com.dalmelix.imessage.applemessage.pro.asfwegg;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.dalmelix.imessage.applemessage.pro.MainActivity;
import com.dalmelix.imessage.applemessage.pro.R;
import com.dalmelix.imessage.applemessage.pro.kyghjdhs.ASDBSDVSD;
import com.dalmelix.imessage.applemessage.pro.pfhdfbds.AppUtils;
import com.dalmelix.imessage.applemessage.pro.pfhdfbds.SmsMmsHelper;

import java.util.ArrayList;

public class MessageController {

    private MainActivity activity;
    private long threadId;
    private ChatContentController contentController;
    private NewMessageController newController;
    private HomeScreenController homeController;
    private MessageInputPanel mediaController;
    private TabLayoutAnimator actionLayout;

    public long getThreadId() {
        return threadId;
    }

    /**
     * Also copies the id to the input panel, so the panel and this controller hold the same thread
     * id.
     */
    public void setThreadId(long threadId) {
        this.threadId = threadId;
        mediaController.threadId = threadId;
    }

    public MessageController(Activity context, TabLayoutAnimator actionLayout) {
        this.activity = (MainActivity) context;
        this.actionLayout = actionLayout;
        // The input panel is built before HomeScreenController, which receives this controller.
        mediaController = new MessageInputPanel(context);
        homeController = new HomeScreenController(context, this);
    }

    /**
     * Maps an address to a conversation in two lookups. canonical-addresses gives the address's
     * row id, then conversations gives the thread whose recipient_ids equal that id exactly, so
     * only a conversation with that single recipient matches. For example, id 7 matches
     * recipient_ids "7" but not "7 12". A found thread opens the content screen; otherwise the
     * new-message screen opens with the address passed to NewMessageController.
     */
    public void showContentFromContact(String data) {
        // Removes every occurrence of the char_number string resource, so the rest of the address
        // must exactly equal the stored canonical address.
        String s = data.replace(activity.getResources().getString(R.string.char_number), "");
        long thread_id = 0;
        ContentResolver cr = activity.getContentResolver();
        Cursor pCur = cr.query(Uri.parse("content://mms-sms/canonical-addresses"), new String[]{"_id"}, "address = ?", new String[]{s}, null);
        if (pCur != null && pCur.moveToFirst()) {
            thread_id = pCur.getLong(pCur.getColumnIndex("_id"));
            pCur.close();
            Uri uri = Uri.parse("content://mms-sms/conversations?simple=true");
            Cursor cursor = activity.getApplicationContext().getContentResolver().query(uri, new String[]{"_id"},
                    "recipient_ids=" + thread_id, null, null);
            // With no conversation for this recipient, 0 is kept instead of the address id.
            if (cursor != null && cursor.moveToFirst()) {
                thread_id = cursor.getLong(0);
            } else {
                thread_id = 0;
            }
            if (cursor != null) {
                cursor.close();
            }
        } else if (pCur != null) {
            pCur.close();
        }
        // Zero means nothing was found at either step.
        if (thread_id != 0) {
            threadId = thread_id;
            inLayout(CONTENT_LAYOUT);
        } else {
            actionLayout.showLayoutNewSms();
            newController = new NewMessageController(activity, this, s);
        }
    }

    public void showContentFromNotification(long threadId) {
        this.threadId = threadId;
        inLayout(CONTENT_LAYOUT);
    }

    /**
     * State 2 ends the open conversation and resets threadId to -1. State 1 ends the new-message
     * screen. States 1, 2 and 4 also reset the input panel, and any other value does nothing. The
     * matching controller must exist for states 1 and 2.
     */
    public void onBack(int state) {
        if (state == 2) {
            contentController.onDestroy();
            threadId = -1;
            contentController = null;
        } else if (state == 1) {
            newController.onDestroy();
            newController = null;
        }
        if (state == 1 || state == 2 || state == 4) {
            mediaController.onBack();
        }
    }

    public void onDestroy() {
        homeController.onDestroy();
    }


    /**
     * Flags accepted by inLayout; any other value leaves the screen unchanged.
     */
    final static int CONTENT_LAYOUT = 0;
    final static int INFO_LAYOUT = 1;
    final static int SETTING_LAYOUT = 2;
    final static int NEW_LAYOUT = 3;

    void inLayout(int flag) {
        switch (flag) {
            // threadId must already be set. The thread is marked read, its notification is
            // cancelled, and the thread's number becomes the input panel's recipient.
            case CONTENT_LAYOUT:
                actionLayout.showLayoutContent();
                SmsMmsHelper.readAllThreadMessage(activity, threadId);
                AppUtils.cancelNotification(activity, threadId);
                ASDBSDVSD itemThread = activity.realmController.itemThreadMessage(threadId);
                contentController = new ChatContentController(activity, this, itemThread.realmGet$number(), itemThread.realmGet$uriPhoto(), itemThread.realmGet$name(), threadId);
                mediaController.threadId = threadId;
                setArrNumber(itemThread.realmGet$number());
                break;
            case INFO_LAYOUT:
                // The info controller isn't stored; it sets itself as the click listener of the
                // views it binds, which keeps it reachable.
                new ContactInfoController(activity, threadId);
                actionLayout.showLayoutContact();
                break;
            case SETTING_LAYOUT:
                new SettingsController(activity, actionLayout);
                actionLayout.showLayoutSetting();
                break;
            case NEW_LAYOUT:
                newController = new NewMessageController(activity, this);
                actionLayout.showLayoutNewSms();
                break;
        }
    }

    void setArrNumber(ArrayList<String> number) {
        mediaController.setArrNumber(number);
    }

    void setBackHasSent(boolean hasSent) {
        mediaController.isBackHasSent = hasSent;
    }

    void setArrNumber(String number) {
        mediaController.setArrNumber(number);
    }

    void clearArrNumber() {
        mediaController.clearArrNumber();
    }

    String getText() {
        return mediaController.getEdtText().getText().toString();
    }

    void setText(String text) {
        mediaController.getEdtText().setText(text);
    }
}
