/*
 * Shows a non-cancelable dialog that records microphone audio to one fixed 3GP file and reports
 * its path through RecorderResult. The first tap on the centre image builds and starts a
 * MediaRecorder and the ripple animation; the second tap stops it, hands the path on if a file
 * exists and closes the dialog. The cancel label stops any running recording without reporting and
 * closes. The recorder is created lazily and released after every stop, reset or failed prepare,
 * so each recording gets a fresh instance.
 */
package com.dalmelix.imessage.applemessage.pro.asfwegg;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.skyfishjy.library.RippleBackground;
import com.dalmelix.imessage.applemessage.pro.R;

import java.io.File;
import java.io.IOException;

public class RecorderDialog extends Dialog implements View.OnClickListener {
    private MediaRecorder recorder;
    private boolean isRecorder;
    private String path;
    private ImageView imVoice;
    private RecorderResult recorderResult;
    private RippleBackground rippleBackground;

    /**
     * Creates the recorder folder on external storage if needed; every recording then writes to
     * the same file name, so a new one overwrites the last.
     */
    public RecorderDialog(Context context, int themeResId, RecorderResult recorderResult) {
        super(context, themeResId);
        setCancelable(false);
        this.recorderResult = recorderResult;
        String pathFile = Environment.getExternalStorageDirectory() + "/Android/data/recorder";
        File file = new File(pathFile);
        if (!file.exists()) {
            file.mkdirs();
        }
        path = pathFile + "/iMessage.3gp";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recorder);
        initView();
    }

    /**
     * MediaRecorder needs the source, then the format, then the encoder, then the output file, in
     * this order before prepare(); AMR_NB audio is valid inside the 3GPP container.
     */
    private void initRecorder() {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(path);
    }

    private void initView() {
        rippleBackground = (RippleBackground) findViewById(R.id.content);
        imVoice = (ImageView) findViewById(R.id.centerImage);
        imVoice.setOnClickListener(this);
        TextView tvCancel = (TextView) findViewById(R.id.tv_dialog_cancel);
        tvCancel.setOnClickListener(this);
    }

    /**
     * isRecorder decides what a tap does: any view other than the cancel label toggles recording,
     * and only a stop through that toggle delivers a result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_cancel:
                if (isRecorder) {
                    resetRecoder();
                }
                cancel();
                break;
            default:
                if (!isRecorder) {
                    startRecorder();
                } else {
                    stopRecorder();
                    cancel();
                }
                break;
        }
    }

    /**
     * isRecorder and the stop icon are set only after start() succeeds, so a failed prepare leaves
     * the dialog in its idle state.
     */
    private void startRecorder() {
        if (recorder == null) {
            initRecorder();
        }
        try {
            recorder.prepare();
            recorder.start();
            isRecorder = true;
            imVoice.setImageResource(R.drawable.ic_stop);
            rippleBackground.startRippleAnimation();
        } catch (IOException e) {
            e.printStackTrace();
            // The broken recorder is let go, so the next tap builds a new one.
            recorder.release();
            recorder = null;
            Toast.makeText(getContext(), R.string.recorder_failed, Toast.LENGTH_SHORT).show();
        }

    }

    private void stopRecorder() {
        // Stopping finalizes the file before the callback receives the path. A stop before any
        // audio was recorded leaves no file, and nothing is handed on.
        resetRecoder();
        if (new File(path).exists()) {
            recorderResult.resultVoice(path);
        }
    }

    /**
     * isRecorder is cleared even when no recorder exists; the icon and animation are reset only
     * when a recorder was active.
     */
    private void resetRecoder() {
        isRecorder = false;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // Nothing was recorded yet; the file holds no audio.
                new File(path).delete();
            }
            recorder.reset();
            recorder.release();
            recorder = null;
            imVoice.setImageResource(R.drawable.ic_voice);
            rippleBackground.stopRippleAnimation();
        }
    }

    public interface RecorderResult {
        void resultVoice(String path);
    }
}
