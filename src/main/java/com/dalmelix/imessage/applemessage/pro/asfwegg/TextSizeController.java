/*
 * Drives the text size screen. A banner ad appears only once it has loaded and is hidden again
 * when it closes or fails. A four-step seek bar sets the size of two preview text views. Each step
 * maps to a size in sp that is applied to both previews and kept in the size field, which goes to
 * preferences only when the user lets go of the seek bar. On start, the saved size sets both the
 * seek position and the previews.
 */
package com.dalmelix.imessage.applemessage.pro.asfwegg;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dalmelix.imessage.applemessage.pro.MainActivity;
import com.dalmelix.imessage.applemessage.pro.R;
import com.dalmelix.imessage.applemessage.pro.herhefff.AppPreferences;

/**
 * this class handle event for view in the text size screen
 */
class TextSizeController {
    // activity reference
    private MainActivity activity;

    /**
     * Both views always get the same size, so together they preview the chosen setting.
     */
    private TextView tvTest, tvDrag;

    // banner for activity
    private AdView avBanner;

    private AdRequest adRequest;

    // size current of TextView
    private int size;

    // class to handle all Shared Preference
    private AppPreferences shareController;

    /**
     * Constructor of {@link TextSizeController} need context of activity
     * @param context
     */
    TextSizeController(Context context) {
        activity = (MainActivity)context;
        // Preferences are set up before initView runs, because initView reads the saved size
        // through shareController.
        shareController = AppPreferences.init(activity);
        initView();
    }

    /**
     * init view for the text size screen
     */
    private void initView() {
        tvTest = (TextView)activity.findViewById(R.id.tvTextSize);
        tvDrag = (TextView)activity.findViewById(R.id.tvTextSizeDrag);

        // init banner
        avBanner = (AdView)activity.findViewById(R.id.av_banner_textsize);
        // The banner's visibility follows the ad's state: it is shown on onAdLoaded and set to
        // GONE on close or on a failed load.
        avBanner.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                avBanner.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                avBanner.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                avBanner.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
        adRequest = new AdRequest.Builder().build();
        avBanner.loadAd(adRequest);

        SeekBar seekBar = (SeekBar)activity.findViewById(R.id.seekSize);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress starts at 0, so adding 1 maps step i to 13 + 2*i sp; for example
                // progress 2 hits case 3 and gives 17 sp. Any other progress value leaves the
                // previews and size unchanged.
                switch (i + 1) {
                    case 1:
                        tvTest.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        tvDrag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        size = 13;
                        break;
                    case 2:
                        tvTest.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        tvDrag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        size = 15;
                        break;
                    case 3:
                        tvTest.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        tvDrag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        size = 17;
                        break;
                    case 4:
                        tvTest.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                        tvDrag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                        size = 19;
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saving happens once per drag, when it is released, and stores the last step
                // reached rather than every intermediate one.
                shareController.putTextSize(size);
            }
        });
        int textsize = shareController.getTextSize();
        // Restoring the progress changes the seek position, which also triggers onProgressChanged
        // and so sets size. A saved value other than 13, 15, 17 or 19 leaves the seek bar where it
        // is, yet the two lines below still apply that value to both previews.
        switch (textsize) {
            case 13:
                seekBar.setProgress(0);
                break;
            case 15:
                seekBar.setProgress(1);
                break;
            case 17:
                seekBar.setProgress(2);
                break;
            case 19:
                seekBar.setProgress(3);
                break;
        }
        tvTest.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
        tvDrag.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
    }
}
