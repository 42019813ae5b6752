/*
 * Loads a theme off the main thread. doInBackground reads one JSON text file and maps it with Gson
 * to a ThemeData, and onPostExecute then hands the result to the callback given to the
 * constructor.
 */
package com.dalmelix.imessage.applemessage.pro.kltyjts;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.dalmelix.imessage.applemessage.pro.FileUtils;
import com.dalmelix.imessage.applemessage.pro.herhefff.ThemeData;

import java.io.FileInputStream;
import java.io.InputStream;

public class LoadThemeTask extends AsyncTask<String, Void, ThemeData> {
    private ITFLoadThemeCallback itfLoadThemeCallback;
    public LoadThemeTask(ITFLoadThemeCallback itfLoadThemeCallback) {
        this.itfLoadThemeCallback = itfLoadThemeCallback;
    }

    @Override
    protected ThemeData doInBackground(String... strings) {
        ThemeData messageObject = null;
        try {
            // The first argument is joined to the file name with no separator, so it must already
            // end with one.
            InputStream inputStream = new FileInputStream(strings[0] + "json_style_imesseger.txt");
            String json = FileUtils.convertStreamToString(inputStream);
            Gson gson = new Gson();
            messageObject = gson.fromJson(json, ThemeData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageObject;
    }

    @Override
    protected void onPostExecute(ThemeData messageObject) {
        super.onPostExecute(messageObject);
        itfLoadThemeCallback.callBack(messageObject);
    }

    public interface ITFLoadThemeCallback {
        void callBack(ThemeData messageObject);
    }
}
