package com.dalmelix.imessage.applemessage.pro;

import android.app.Application;

import io.realm.Realm;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any Realm is opened, such as through RealmHelper in the activities.
        Realm.init(this);

    }
}
