package com.dalmelix.imessage.applemessage.pro.gregergefc;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.dalmelix.imessage.applemessage.pro.pfhdfbds.SmsMmsHelper;

/**
 * SMS_DELIVER goes to the default SMS app alone, which files the message in the phone's store
 * itself. The message is filed in sms/inbox, unread, then taken as QWFSDGDFGDF takes a new MMS.
 */
public class SmsDeliverReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A long message arrives as several parts, in order.
        SmsMessage[] parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        StringBuilder body = new StringBuilder();
        for (SmsMessage part : parts) {
            body.append(part.getMessageBody());
        }
        ContentValues values = new ContentValues();
        values.put("address", parts[0].getOriginatingAddress());
        values.put("body", body.toString());
        values.put("date", System.currentTimeMillis());
        values.put("read", 0);
        context.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
        QWFSDGDFGDF.newMessage(context, SmsMmsHelper.getNewSms(context, "inbox"));
    }
}
