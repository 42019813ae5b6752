/*
 * Stores app settings in one private SharedPreferences file named "preferences", with a typed
 * put/get pair for each key. Every put uses apply(), so this object can read the new value at once
 * while the disk write runs in the background. Each getter supplies its own default for a key that
 * was never written, and reads the key with the type it was written with.
 */
package com.dalmelix.imessage.applemessage.pro.herhefff;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalmelix.imessage.applemessage.pro.pfhdfbds.AppUtils;

import java.util.ArrayList;

public class AppPreferences {
    /**
     * The process-wide instance, created only by init; it keeps the preferences of whichever
     * Context came first.
     */
    private static AppPreferences shareController;
    private SharedPreferences preferences;

    /**
     * The Context is used only to open the preferences file and is not stored.
     */
    private AppPreferences(Context mContext) {
        preferences = mContext.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    /**
     * Builds the instance on the first call and returns the same one afterwards; the Context
     * passed on later calls is ignored.
     */
    public static AppPreferences init(Context mContext) {
        if (shareController == null) {
            shareController = new AppPreferences(mContext);
        }
        return shareController;
    }

    public void putFlagSyncMessage(boolean flag) {
        // The key is spelled "sysn_message", and the getter must use the same spelling; it reads
        // true until written.
        preferences.edit().putBoolean("sysn_message", flag).apply();
    }

    public boolean getFlagSyncMessage() {
        return preferences.getBoolean("sysn_message", true);
    }

    public void putNameTheme(String name) {
        preferences.edit().putString("name_theme", name).apply();
    }

    public String getNameTheme() {
        return preferences.getString("name_theme", AppConstants.THEME_DEFAULT);
    }

    public void putUriWallpaper(String uri) {
        preferences.edit().putString("uri_wallpaper", uri).apply();
    }

    public String getUriWallpaper() {
        return preferences.getString("uri_wallpaper", "");
    }

    public void putAlpha(float alpha) {
        preferences.edit().putFloat("alpha_background", alpha).apply();
    }

    /**
     * The alpha reads 1 and the blur reads 1 until either is stored.
     */
    public float getAlpha() {
        return preferences.getFloat("alpha_background", 1);
    }

    public void putBlur(int blur) {
        preferences.edit().putInt("blur_background", blur).apply();
    }

    public int getBlur() {
        return preferences.getInt("blur_background", 1);
    }

    public void putTextSize(int size) {
        preferences.edit().putInt("text_size", size).apply();
    }

    public int getTextSize() {
        // Reads 15 when the user has never chosen a size.
        return preferences.getInt("text_size", 15);
    }

    public void putJsonArrColor(String jsonArrColor){
        preferences.edit().putString("json_arr_color", jsonArrColor).apply();
    }

    public String getJsonArrColor(){
        return preferences.getString("json_arr_color", "");
    }

    public void putChooseColor(int flags){
        preferences.edit().putInt("choose_color", flags).apply();
    }

    public int getChooseColor(){
        // Reads 0 until a choice is stored.
        return preferences.getInt("choose_color", 0);
    }

    public void putArrSmsBlock(ArrayList<String> arrSmsBlock){
        // Saved as one string via AppUtils.arrToString and read back with stringToArr, starting
        // from an empty string when nothing was saved.
        preferences.edit().putString("arr_sms_block", AppUtils.arrToString(arrSmsBlock)).apply();
    }

    public ArrayList<String> getArrSmsBlock(){
        return AppUtils.stringToArr(preferences.getString("arr_sms_block", ""));
    }

    public void putEnableSound(boolean b){
        preferences.edit().putBoolean("enable_sound", b).apply();
    }

    public boolean getEnableSound(){
        return preferences.getBoolean("enable_sound", true);
    }

    public void putEnableVibrate(boolean b){
        preferences.edit().putBoolean("enable_vibrate", b).apply();
    }

    public boolean getEnableVibrate(){
        return preferences.getBoolean("enable_vibrate", true);
    }

    public void putIdSound(int i ){
        preferences.edit().putInt("id_sound", i).apply();
    }

    public int getIdSound(){
        return preferences.getInt("id_sound", AppConstants.SOUND_DEFAULT);
    }

    public void putFlagActivityRun(boolean b){
        preferences.edit().putBoolean("activity_run", b).apply();
    }

    public boolean isActivityRun(){
        // PopupNotificationService.addView checks this flag and shows no overlay while it is true;
        // it reads false until first written.
        return preferences.getBoolean("activity_run", false);
    }

    public void putNumberNotification(long numberNotification){
        preferences.edit().putLong("number_notification", numberNotification).apply();
    }

    public long getNumberNotification(){
        // Reads -1 until a value has been stored.
        return preferences.getLong("number_notification", -1);
    }

    public void putEnablePass(boolean b){
        preferences.edit().putBoolean("enable_pass", b).apply();
    }

    public boolean isEnablePass(){
        // Password protection reads off until enabled; getPassword returns the string exactly as
        // putPassword stored it.
        return preferences.getBoolean("enable_pass", false);
    }

    public void putPassword(String s){
        preferences.edit().putString("password", s).apply();
    }

    public String getPassword(){
        return preferences.getString("password", "");
    }
}
