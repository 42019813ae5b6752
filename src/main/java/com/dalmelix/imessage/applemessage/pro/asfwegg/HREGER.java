/*
 * Gates the app on a set of runtime permissions. onCreate checks them with
 * AppUtils.checkPermission and either moves on at once or opens the system request. The result
 * callback re-checks in the same way, then either moves on or shows the retry button, whose taps
 * repeat the request. openMain is the one exit: it starts MainActivity and closes this screen.
 */
package com.dalmelix.imessage.applemessage.pro.asfwegg;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.dalmelix.imessage.applemessage.pro.MainActivity;
import com.dalmelix.imessage.applemessage.pro.R;
import com.dalmelix.imessage.applemessage.pro.pfhdfbds.AppUtils;

/**
 * Asks for the permissions AppUtils.checkPermission tests and opens MainActivity once all are
 * granted. After a refusal a button asks again.
 */
public class HREGER extends Activity implements View.OnClickListener {
    /**
     * This request code is sent with each request, but the result handler never checks it.
     */
    private static final int REQUEST_PERMISSION = 1;
    /**
     * Must list the same six permissions as AppUtils.checkPermission.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_SMS,
            Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CALL_PHONE};
    private View btnAskAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        // The button is wired now, but this class only makes it visible after a refused request;
        // its starting visibility comes from the layout.
        btnAskAgain = findViewById(R.id.btn_permission_again);
        btnAskAgain.setOnClickListener(this);
        if (AppUtils.checkPermission(this)) {
            openMain();
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onClick(View v) {
        ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-checking every permission, instead of reading grantResults, also counts grants made
        // earlier and treats every answer alike, whatever request it belongs to.
        if (AppUtils.checkPermission(this)) {
            openMain();
        } else {
            btnAskAgain.setVisibility(View.VISIBLE);
        }
    }

    private void openMain() {
        // MainActivity takes an intent without an action for a notification tap.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        startActivity(intent);
        // Finishing here takes this screen off the back stack, so going back from MainActivity
        // does not return to it.
        finish();
    }
}
