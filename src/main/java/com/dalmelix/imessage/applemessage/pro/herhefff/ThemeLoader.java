/*
 * Builds the folder path of the selected theme on external storage, of the form
 * .../Android/data/<package>/.theme/<theme name>/, and passes it to FileUtils.createFile. It then
 * runs LoadThemeTask on that path with the caller's callback. PATH is static and is rewritten on
 * every call.
 */
package com.dalmelix.imessage.applemessage.pro.herhefff;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;

import com.dalmelix.imessage.applemessage.pro.FileUtils;
import com.dalmelix.imessage.applemessage.pro.kltyjts.LoadThemeTask;

public class ThemeLoader {
    public static ThemeData themeMessage;
    public static String PATH;
    public static Typeface typeNomal, typeBold;

    public static void loadThemeFromJson(Context mContext, LoadThemeTask.ITFLoadThemeCallback itfLoadThemeCallback) {
        PATH = Environment.getExternalStorageDirectory() + "/Android/data/" + mContext.getPackageName() + "/.theme/"
                + AppPreferences.init(mContext).getNameTheme() + "/";
        FileUtils.createFile(mContext, PATH);
        LoadThemeTask asyncTaskLoadThemeFromJson = new LoadThemeTask(itfLoadThemeCallback);
        asyncTaskLoadThemeFromJson.execute(PATH);
    }
}
