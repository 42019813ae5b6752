/*
 * Reads the MMSC URL, proxy and port strings from the default SharedPreferences into one static
 * instance. get(context) returns that instance once it exists, and get(context, true) builds a new
 * one from the current preferences.
 */
package com.dalmelix.imessage.applemessage.pro.mms;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * MMS APN settings as ApnUtils.initDefaultApns stores them in the default preferences. Read once
 * and cached; get(context, true) reads them again.
 */
public class ApnSettings {
    private static ApnSettings settings;
    private String mmsc;
    private String mmsProxy;
    private String mmsPort;

    private ApnSettings(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A key that is absent gives an empty string, so callers see "" and never null for any of
        // the three values.
        mmsc = preferences.getString("mmsc_url", "");
        mmsProxy = preferences.getString("mms_proxy", "");
        mmsPort = preferences.getString("mms_port", "");
    }

    public static ApnSettings get(Context context) {
        return get(context, false);
    }

    public static ApnSettings get(Context context, boolean reload) {
        // A reload makes a new object; callers still holding the old one keep its old values.
        if (settings == null || reload) {
            settings = new ApnSettings(context);
        }
        return settings;
    }

    public String getMmsc() {
        return mmsc;
    }

    public String getMmsProxy() {
        return mmsProxy;
    }

    public String getMmsPort() {
        return mmsPort;
    }
}
