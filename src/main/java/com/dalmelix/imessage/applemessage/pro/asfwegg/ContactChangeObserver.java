/*
 * Refreshes the stored contact data in Realm whenever a watched content URI reports a change,
 * opening a new RealmHelper for each change and closing it afterwards.
 */
package com.dalmelix.imessage.applemessage.pro.asfwegg;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

import com.dalmelix.imessage.applemessage.pro.herhefff.RealmHelper;

public class ContactChangeObserver extends ContentObserver {


    private Context mContext;

    public ContactChangeObserver(Context context) {
        // A null Handler makes onChange run on the thread that delivers the notification, not on
        // the main thread.
        super(null);
        this.mContext = context;

    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        RealmHelper controller = new RealmHelper();
        controller.updateAllContact(mContext);
        controller.closeRealm();
    }
}
