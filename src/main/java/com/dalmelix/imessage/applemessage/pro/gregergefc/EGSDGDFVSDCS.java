/*
 * Receives broadcasts about outgoing SMS and MMS and mirrors their state into the Realm store.
 * Each action string is the package name followed by a MessageSender constant. The start-sent
 * actions read the newest outbox SMS or MMS, store it and refresh its conversation, while the sent
 * actions record the outcome. One RealmHelper is opened per broadcast and closed after whichever
 * branch ran.
 */
package com.dalmelix.imessage.applemessage.pro.gregergefc;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalmelix.imessage.applemessage.pro.herhefff.RealmHelper;
import com.dalmelix.imessage.applemessage.pro.herhefff.MessageSender;
import com.dalmelix.imessage.applemessage.pro.kyghjdhs.ASDBSDVSD;
import com.dalmelix.imessage.applemessage.pro.mms.REJDFHSFVGSD;
import com.dalmelix.imessage.applemessage.pro.pfhdfbds.SmsMmsHelper;

public class EGSDGDFVSDCS extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            final RealmHelper realm = new RealmHelper();
            if (action.equals(context.getPackageName() + MessageSender.SMS_START_SENT)) {
                REJDFHSFVGSD smsContent = SmsMmsHelper.getNewSms(context, "outbox");
                if (smsContent != null) {
                    realm.putMessage(smsContent);
                    // Takes the first entry of the thread list, relying on it being the
                    // conversation of the message just stored; an empty list throws here.
                    ASDBSDVSD threadMessage = SmsMmsHelper.threadMessage(context, true).get(0);
                    realm.updateThreadMessage(threadMessage);
                }
            } else if (action.equals(context.getPackageName() + MessageSender.SMS_SENT)) {
                REJDFHSFVGSD sms = SmsMmsHelper.getNewSms(context, "outbox");
                if (sms != null) {
                    ContentValues values = new ContentValues();
                    // getResultCode is the code the sending PendingIntent reported: RESULT_OK sets
                    // message type 2 (sent) and any other code sets type 5 (failed), in both the
                    // provider row and the Realm copy.
                    switch (getResultCode()) {
                        case Activity.RESULT_OK:
                            values.put("type", 2);
                            sms.realmSet$type(2);
                            break;
                        default:// RESULT_ERROR_GENERIC_FAILURE, RESULT_ERROR_LIMIT_EXCEEDED, RESULT_ERROR_RADIO_OFF, ...
                            values.put("type", 5);
                            sms.realmSet$type(5);
                            break;
                    }
                    context.getContentResolver().update(Uri.parse("content://sms/sent"), values, "_id=" + sms.realmGet$id(), null);
                    realm.updateContentMessage(sms.realmGet$id(),sms.realmGet$type());
                }
            }
            else if (action.equals(context.getPackageName() + MessageSender.MMS_START_SENT)) {
                REJDFHSFVGSD smsContent = SmsMmsHelper.getNewMms(context, "outbox");
                if (smsContent != null) {
                    realm.putMessage(smsContent);
                    ASDBSDVSD threadMessage = SmsMmsHelper.threadMessage(context, true).get(0);
                    realm.updateThreadMessage(threadMessage);
                }
            } else if (action.equals(context.getPackageName() + MessageSender.MMS_SENT)) {
                // Reads the newest MMS with an empty box argument, and updateContentMessage
                // rewrites the stored copy from it.
                REJDFHSFVGSD smsContent = SmsMmsHelper.getNewMms(context, "");
                if (smsContent != null) {
                    realm.updateContentMessage(smsContent);
                }
            }
            // Runs after every branch, including when no action matched, so the helper opened
            // above is always released.
            realm.closeRealm();
        }
    }

}
