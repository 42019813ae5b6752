/*
 * Holds string keys and integer codes shared across the app. SoundPlayer.play compares its
 * argument with SOUND_DEFAULT, so passing 0 selects the system default notification sound instead
 * of a raw resource.
 */
package com.dalmelix.imessage.applemessage.pro.herhefff;

public class AppConstants {
    public static final String THREAD_ID = "thread_id";
    public static final String THEME_DEFAULT = "theme_default";
    public static final String KEY_SMS_ID = "key_sms_id";
    public static final String KEY_LOGIN = "key_login";
    public static final int SOUND_DEFAULT = 0;
    public static final int SELECT_IMAGE = 1;
    public static final int TAKE_PICTURE = 2;
    public static final int RECORD_SOUND = 5;
    public static final int SELECT_BACKGROUND = 6;

    public static final int ID_NOTIFICATION = 402091;
}
