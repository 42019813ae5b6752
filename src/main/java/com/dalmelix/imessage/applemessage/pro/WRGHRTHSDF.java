/*
 * Gates entry behind a passcode, or records a new one, depending on an intent extra that onCreate
 * reads once. onCreate picks the title and wires the single button. Each tap runs onClick, which
 * rejects empty input and then either compares the entry with the passcode in AppPreferences or
 * overwrites it there, before closing with a result for the caller.
 */
package com.dalmelix.imessage.applemessage.pro;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmelix.imessage.applemessage.pro.herhefff.AppConstants;
import com.dalmelix.imessage.applemessage.pro.herhefff.AppPreferences;

/**
 * Passcode screen. With "key_login" true the entry must match the stored passcode; with false it
 * becomes the new passcode. Either way a success ends with RESULT_OK, and back gives
 * RESULT_CANCELED.
 */
public class WRGHRTHSDF extends Activity implements View.OnClickListener {
    private AppPreferences shareController;
    private EditText edtPasscode;
    private boolean isLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passcode);
        shareController = AppPreferences.init(this);
        // A missing extra defaults to false, so a plain launch sets a new passcode instead of
        // checking one.
        isLogin = getIntent().getBooleanExtra(AppConstants.KEY_LOGIN, false);

        TextView tvTitle = (TextView) findViewById(R.id.tv_passcode_title);
        tvTitle.setText(isLogin ? R.string.passcode_title_login : R.string.passcode_title_new);
        edtPasscode = (EditText) findViewById(R.id.edt_passcode);
        findViewById(R.id.btn_passcode_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String passcode = edtPasscode.getText().toString();
        // Empty input is refused in both modes, so this screen never stores a blank passcode.
        if (passcode.isEmpty()) {
            Toast.makeText(this, R.string.passcode_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (isLogin) {
            if (!passcode.equals(shareController.getPassword())) {
                // A wrong entry clears the field for the next try; the activity stays open and no
                // result is set.
                edtPasscode.setText("");
                Toast.makeText(this, R.string.passcode_wrong, Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            shareController.putPassword(passcode);
        }
        setResult(RESULT_OK);
        finish();
    }
}
