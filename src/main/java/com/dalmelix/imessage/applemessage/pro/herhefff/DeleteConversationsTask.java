package com.dalmelix.imessage.applemessage.pro.herhefff;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Telephony;

import java.util.ArrayList;

/**
 * Deletes each thread from the system provider, and from RealmHelper only when this app is the
 * default SMS app.
 */
public class DeleteConversationsTask extends AsyncTask<Void, Void, Void> {
    private Context mContext;
    private ArrayList<Long> longs;

    public DeleteConversationsTask(Context mContext, ArrayList<Long> longs) {
        this.mContext = mContext;
        this.longs = longs;
    }

    @Override
    protected Void doInBackground(Void... params) {
        RealmHelper realmController = new RealmHelper();
        for (long threadId : longs) {
            String strUriConversations = "content://mms-sms/conversations/" + threadId;
            mContext.getContentResolver().delete(Uri.parse(strUriConversations), null, null);
            String myPackageName = mContext.getPackageName();
            // the default SMS package may be null when no SMS app is set
            if(myPackageName.equals(Telephony.Sms.getDefaultSmsPackage(mContext))) {
                realmController.removeThreadMessage(threadId);
            }
        }

        // One RealmHelper serves the whole loop and is closed once after it.
        realmController.closeRealm();
        return null;
    }
}
