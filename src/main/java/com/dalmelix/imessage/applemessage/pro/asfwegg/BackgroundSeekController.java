/*
 * Lets the user tune the opacity and blur of the main activity's background image with two seek
 * bars, which slide in when their labels are tapped and hide again two seconds after the last
 * touch. The constructor binds the bars and labels from the activity's layout, restores both
 * settings from AppPreferences and applies the stored alpha at once. While a bar is dragged, only
 * the alpha bar changes the image live. On release the value is saved, and for blur the wallpaper
 * is reloaded and blurred again. One shared runnable, posted on a handler, hides whichever bars
 * are visible.
 */
package com.dalmelix.imessage.applemessage.pro.asfwegg;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalmelix.imessage.applemessage.pro.MainActivity;
import com.dalmelix.imessage.applemessage.pro.R;
import com.dalmelix.imessage.applemessage.pro.herhefff.AppPreferences;

class BackgroundSeekController implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private SeekBar seekBarAlpha, seekBarBlur;
    private AppPreferences shareController;
    private Context context;
    private Handler handler;
    /**
     * Last progress seen, held in 0..100 and shared by both bars.
     */
    private float value;
    private MainActivity activity;
    BackgroundSeekController(Context context) {
        this.context = context;
        // The context must be the MainActivity, since its layout and imBackground are used; any
        // other context fails this cast.
        activity = (MainActivity) context;
        shareController = AppPreferences.init(activity);
        handler = new Handler();
        initView();
    }

    private void initView() {
        seekBarAlpha = (SeekBar) activity.findViewById(R.id.seekAlpha);
        seekBarAlpha.setOnSeekBarChangeListener(this);
        seekBarBlur = (SeekBar) activity.findViewById(R.id.seekBlur);
        seekBarBlur.setOnSeekBarChangeListener(this);

        // Maps the stored blur back to a 0..100 progress; for example, a stored 12 gives 12*100/24
        // = 50.
        int blur = (shareController.getBlur() * 100) / 24;
        if (blur == -1) {
            seekBarBlur.setProgress(0);
        } else {
            seekBarBlur.setProgress(blur);
        }
        // Alpha is stored as 0..1, so it is scaled by 100 for the bar; for example, 0.6 gives 60.
        seekBarAlpha.setProgress((int) (shareController.getAlpha()*100));
        activity.imBackground.setAlpha(shareController.getAlpha());

        TextView tvAlpha = (TextView) activity.findViewById(R.id.tv_alpha);
        tvAlpha.setOnClickListener(this);

        TextView tvBlur = (TextView) activity.findViewById(R.id.tv_blur);
        tvBlur.setOnClickListener(this);
    }

    private void setBlur(int index) {
        String uri = shareController.getUriWallpaper();
        // Without a saved wallpaper path nothing is redrawn.
        if (!uri.isEmpty()) {
            Bitmap bitmap = MediaUtils.getBitmapFromPath(uri);
            activity.imBackground.setImageBitmap(MediaUtils.blurImage(context, bitmap, index));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Update progress
        if (progress < 0) {
            value = 0;
        } else if (progress > 100) {
            value = 100;
        } else {
            value = progress;
        }
        // Only alpha previews while dragging; blur waits for release because applying it reloads
        // and blurs the whole bitmap.
        if (seekBar.getId() == R.id.seekAlpha) {
            activity.imBackground.setAlpha(value / 100);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Cancels a pending hide so the bars stay on screen while they are touched.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The released bar's own value, not the last one another bar moved.
        value = seekBar.getProgress();
        if (seekBar.getId() == R.id.seekBlur) {
            // Maps progress 0..100 to 1..25; for example, 50 gives (int)(24*50/100)+1 = 13, and
            // 100 gives 25.
            int blur = ((int) (24 * value / 100)) + 1;
            shareController.putBlur(blur);
            setBlur(blur);
        } else {
            // Update Alpha in Preferent
            shareController.putAlpha(value / 100);
        }
        // Restarts the two-second hide timer after each release.
        handler.postDelayed(runnable, 2000);
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each bar is hidden only if it is shown, so the hide animation never plays on a bar
            // that is already gone.
            if (seekBarAlpha.getVisibility() == View.VISIBLE) {
                seekBarAlpha.setVisibility(View.GONE);
                seekBarAlpha.startAnimation(AnimationUtils.loadAnimation(context, R.anim.down_right_to_left));
            }
            if (seekBarBlur.getVisibility() == View.VISIBLE) {
                seekBarBlur.setVisibility(View.GONE);
                seekBarBlur.startAnimation(AnimationUtils.loadAnimation(context, R.anim.hide_seekbar_blur));
            }
            handler.removeCallbacks(this);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_alpha:
                // Tapping a label while its bar is shown does nothing, and the hide timer is not
                // restarted.
                if (seekBarAlpha.getVisibility() == View.GONE) {
                    seekBarAlpha.setVisibility(View.VISIBLE);
                    seekBarAlpha.startAnimation(AnimationUtils.loadAnimation(context, R.anim.show_seekbar_alpha));
                    handler.postDelayed(runnable, 2000);
                }
                break;
            case R.id.tv_blur:
                if (seekBarBlur.getVisibility() == View.GONE) {
                    seekBarBlur.setVisibility(View.VISIBLE);
                    seekBarBlur.startAnimation(AnimationUtils.loadAnimation(context, R.anim.up_right_to_left));
                    handler.postDelayed(runnable, 2000);
                }
                break;
        }
    }
}
