package com.dalmelix.imessage.applemessage.pro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalmelix.imessage.applemessage.pro.asfwegg.ThreadMessageLoader;
import com.dalmelix.imessage.applemessage.pro.herhefff.AppPreferences;

/**
 * First start: copies the phone's threads and messages into the local store while a "syncing"
 * screen shows, then hands over to MainActivity.
 */
public class QFCASFA extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync);
        new ThreadMessageLoader(this, new ThreadMessageLoader.ITFGetThreadMessageCallBack() {
            @Override
            public void callBack() {
                // The flag is cleared only once the copy is done, so an interrupted sync runs
                // again on the next start.
                AppPreferences.init(QFCASFA.this).putFlagSyncMessage(false);
                // MainActivity takes an intent without an action for a notification tap.
                Intent intent = new Intent(QFCASFA.this, MainActivity.class);
                intent.setAction(Intent.ACTION_MAIN);
                startActivity(intent);
                finish();
            }
        }).execute();
    }
}
