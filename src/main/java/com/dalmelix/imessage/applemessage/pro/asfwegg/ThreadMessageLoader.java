/*
 * Rebuilds the local Realm copy of all conversations and messages off the main thread, then
 * reports completion on the main thread. doInBackground clears Realm, stores each thread from
 * SmsMmsHelper.threadMessage and then each message from SmsMmsHelper.contentMessage, and closes
 * the Realm. onPostExecute then calls the callback.
 */
package com.dalmelix.imessage.applemessage.pro.asfwegg;

import android.content.Context;
import android.os.AsyncTask;

import com.dalmelix.imessage.applemessage.pro.herhefff.RealmHelper;
import com.dalmelix.imessage.applemessage.pro.kyghjdhs.ASDBSDVSD;
import com.dalmelix.imessage.applemessage.pro.mms.REJDFHSFVGSD;
import com.dalmelix.imessage.applemessage.pro.pfhdfbds.SmsMmsHelper;

public class ThreadMessageLoader extends AsyncTask<Void, Void, Void> {


    private Context mContext;
    private ITFGetThreadMessageCallBack itfGetThreadMessageCallBack;

    public ThreadMessageLoader(Context context, ITFGetThreadMessageCallBack callBack) {
        this.itfGetThreadMessageCallBack = callBack;
        this.mContext = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        RealmHelper controller = new RealmHelper();
        // Clearing first means the stored data ends up holding only what the providers return now,
        // with nothing left over from earlier loads.
        controller.clearRealm();
        for (ASDBSDVSD itemThreadMessage : SmsMmsHelper.threadMessage(mContext, false)) {
            controller.putThreadMessage(itemThreadMessage);
        }
        for (REJDFHSFVGSD itemMessage : SmsMmsHelper.contentMessage(mContext)) {
            controller.putMessage(itemMessage);
        }
        // The Realm is opened and closed on this background thread, because Realm instances are
        // tied to the thread that created them.
        controller.closeRealm();
        return null;
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs on the main thread only after the background work has returned, so the callback
        // sees the refreshed data.
        itfGetThreadMessageCallBack.callBack();
    }

    public interface ITFGetThreadMessageCallBack {
        void callBack();
    }
}
