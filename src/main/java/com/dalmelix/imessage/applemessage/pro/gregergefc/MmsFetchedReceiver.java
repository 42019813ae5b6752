package com.dalmelix.imessage.applemessage.pro.gregergefc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalmelix.imessage.applemessage.pro.herhefff.MessageSender;
import com.klinker.android.send_message.MmsReceivedReceiver;

/**
 * The MMS library has fetched an MMS that QWFSDGDFGDF asked for and filed it in the phone's store;
 * the app's MMS_RECEIVER broadcast hands it on to QWFSDGDFGDF.
 */
public class MmsFetchedReceiver extends MmsReceivedReceiver {
    @Override
    public void onMessageReceived(Context context, Uri messageUri) {
        context.sendBroadcast(new Intent(context.getPackageName() + MessageSender.MMS_RECEIVER)
                .setPackage(context.getPackageName()));
    }

    @Override
    public void onError(Context context, String error) {
        // Nothing was filed, so there is nothing to show.
    }
}
