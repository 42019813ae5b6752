package com.dalmelix.imessage.applemessage.pro.gregergefc;

import android.content.Context;
import android.content.Intent;

import com.android.mms.transaction.PushReceiver;
import com.dalmelix.imessage.applemessage.pro.asfwegg.MediaUtils;
import com.dalmelix.imessage.applemessage.pro.herhefff.AppConstants;
import com.dalmelix.imessage.applemessage.pro.herhefff.MessageSender;
import com.dalmelix.imessage.applemessage.pro.herhefff.PopupNotificationService;
import com.dalmelix.imessage.applemessage.pro.herhefff.RealmHelper;
import com.dalmelix.imessage.applemessage.pro.kyghjdhs.ASDBSDVSD;
import com.dalmelix.imessage.applemessage.pro.mms.REJDFHSFVGSD;
import com.dalmelix.imessage.applemessage.pro.pfhdfbds.AppUtils;
import com.dalmelix.imessage.applemessage.pro.pfhdfbds.SmsMmsHelper;

/**
 * super.onReceive runs first. After it, only the app's own package-prefixed MMS_RECEIVER action is
 * handled here.
 */
public class QWFSDGDFGDF extends PushReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (intent != null){
            if (intent.getAction().equals(context.getPackageName() + MessageSender.MMS_RECEIVER)){
                newMessage(context, SmsMmsHelper.getNewMms(context,"inbox"));
            }
        }
    }

    /**
     * Stores a message the phone has filed, brings its conversation up to date, plays the sound,
     * wakes the screen and has the popup service show it. SmsDeliverReceiver takes these steps too.
     */
    static void newMessage(Context context, REJDFHSFVGSD smsContent) {
        if (smsContent != null){
            RealmHelper realm = new RealmHelper();
            realm.putMessage(smsContent);
            // get(0) needs a non-empty thread list.
            ASDBSDVSD threadMessage = SmsMmsHelper.threadMessage(context,true).get(0);
            realm.updateThreadMessage(threadMessage);
            // The store is closed before the sound, screen and service steps. Those steps
            // use only values already read.
            realm.closeRealm();
            MediaUtils.playSoundAndVirate(context,threadMessage.realmGet$number());
            AppUtils.turnOnScreen(context);
            Intent intentService = new Intent(context, PopupNotificationService.class);
            // The service receives the new message id under "key_sms_id" and its typeMMS
            // under "key_type_mms" (SMS and MMS ids overlap).
            intentService.putExtra(AppConstants.KEY_SMS_ID,smsContent.realmGet$id());
            intentService.putExtra("key_type_mms",smsContent.realmGet$typeMMS());
            context.startService(intentService);
        }
    }
}
