/*
 * Wires up the settings screen views found in MainActivity: it colours titles and labels from the
 * loaded theme, shows a banner ad once one loads, mirrors the stored switch states and routes
 * clicks. Preference toggles write through AppPreferences and redraw their switch image at once.
 * Sub-pages open through TabLayoutAnimator, with a new helper controller for each open. The
 * background pick and the password setup return their results to MainActivity's onActivityResult.
 * Construction must come after both the activity's layout is inflated and the theme is loaded,
 * since every lookup and colour reads from them.
 */
package com.dalmelix.imessage.applemessage.pro.asfwegg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrefen.RunApps;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dalmelix.imessage.applemessage.pro.MainActivity;
import com.dalmelix.imessage.applemessage.pro.R;
import com.dalmelix.imessage.applemessage.pro.WRGHRTHSDF;
import com.dalmelix.imessage.applemessage.pro.herhefff.AppConstants;
import com.dalmelix.imessage.applemessage.pro.herhefff.AppPreferences;
import com.dalmelix.imessage.applemessage.pro.herhefff.ThemeLoader;

/**
 * Binds the settings views already inflated in MainActivity, colours them from
 * ThemeLoader.themeMessage and handles their clicks.
 */
class SettingsController implements View.OnClickListener {
    /**
     * Switch images for sound and vibration, redrawn after each toggle.
     */
    private ImageView imSound, imVibrate;
    /**
     * Sub-page layouts handed to TabLayoutAnimator when their row is tapped.
     */
    private RelativeLayout layoutTextSize, layoutBlur;
    /**
     * Looked up once in initView so clicks can pass them on without repeated findViewById calls.
     */
    private LinearLayout layoutSound, layoutTheme;
    private MainActivity activity;
    /**
     * Preference store; it supplies the initial switch states and is written by the toggles and
     * the reset row.
     */
    private AppPreferences shareController;
    private AdView avBanner;
    private AdRequest adRequest;
    private TabLayoutAnimator actionLayout;

    /**
     * The Context must be the MainActivity itself, because it is cast and then used for view
     * lookups and activity results.
     */
    SettingsController(Context context, TabLayoutAnimator actionLayout) {
        this.actionLayout = actionLayout;
        activity = (MainActivity) context;
        shareController = AppPreferences.init(context);
        initView();
        // RunApps.callAdsFullscreen runs on every construction, and runs again on reset before
        // recreate.
        RunApps.callAdsFullscreen(activity);
    }

    private void initView() {
        View viewLine = activity.findViewById(R.id.view_line_setting);
        // Color.parseColor throws IllegalArgumentException on a malformed string, so each themed
        // colour value must be a valid colour string.
        viewLine.setBackgroundColor(Color.parseColor(ThemeLoader.themeMessage.homeScreen.titleHome.color_line));

        RelativeLayout rlBackground = (RelativeLayout) activity.findViewById(R.id.rlBackground);
        rlBackground.setOnClickListener(this);
        RelativeLayout rlBlur = (RelativeLayout) activity.findViewById(R.id.rlBlur);
        rlBlur.setOnClickListener(this);
        RelativeLayout rlTextSize = (RelativeLayout) activity.findViewById(R.id.rlTextSize);
        rlTextSize.setOnClickListener(this);
        RelativeLayout rlSound = (RelativeLayout) activity.findViewById(R.id.rlSound);
        rlSound.setOnClickListener(this);
        RelativeLayout rlDefault = (RelativeLayout) activity.findViewById(R.id.rlDefault);
        rlDefault.setOnClickListener(this);
        RelativeLayout rlPolicy = (RelativeLayout) activity.findViewById(R.id.rlPolicy);
        rlPolicy.setOnClickListener(this);
        avBanner = (AdView) activity.findViewById(R.id.av_banner_setting);
        // The banner keeps whatever visibility the layout gives it until an ad loads; it is hidden
        // again when loading fails or the ad is closed.
        avBanner.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                avBanner.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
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
        // One AdRequest is built and loaded when the controller is created, and it is kept in a
        // field.
        avBanner.loadAd(adRequest);
        imSound = (ImageView) activity.findViewById(R.id.imEnableSound);
        imSound.setOnClickListener(this);
        imVibrate = (ImageView) activity.findViewById(R.id.imEnableVibrate);
        imVibrate.setOnClickListener(this);
        // The lock switch is held in a field of the activity rather than here, while the sound and
        // vibrate switches stay private to this controller.
        activity.imLock = (ImageView) activity.findViewById(R.id.imEnableLock);
        activity.imLock.setOnClickListener(this);
        // Switch images start from the stored values, so the screen matches the preferences each
        // time the controller is built.
        setStatusImage(imSound, shareController.getEnableSound());
        setStatusImage(imVibrate, shareController.getEnableVibrate());
        setStatusImage(activity.imLock, shareController.isEnablePass());

        layoutTextSize = (RelativeLayout) activity.findViewById(R.id.layoutTextSize);
        layoutSound = (LinearLayout) activity.findViewById(R.id.layoutSound);
        layoutTheme = (LinearLayout) activity.findViewById(R.id.layoutTheme);
        layoutBlur = (RelativeLayout) activity.findViewById(R.id.layout_blur);


        ImageView imBack = (ImageView) activity.findViewById(R.id.im_tab_setting_back);
        // Image paths are ThemeLoader.PATH joined with the theme's file name; the same back icon
        // is used on both the main and the content title bars.
        imBack.setImageURI(Uri.parse(ThemeLoader.PATH + ThemeLoader.themeMessage.detailScreen.titleDetailScreen.img_back));
        TextView tvTitle = (TextView) activity.findViewById(R.id.tvTabSettingTitle);
        tvTitle.setTypeface(ThemeLoader.typeBold);
        tvTitle.setTextColor(Color.parseColor(ThemeLoader.themeMessage.homeScreen.titleHome.color_tv_title));
        TextView tvBack = (TextView) activity.findViewById(R.id.tv_tab_setting_back);
        tvBack.setTypeface(ThemeLoader.typeNomal);
        tvBack.setTextColor(Color.parseColor(ThemeLoader.themeMessage.homeScreen.titleHome.color_tv_edit_cancel));
        LinearLayout llBack = (LinearLayout) activity.findViewById(R.id.llTabSettingBack);
        llBack.setOnClickListener(this);

        LinearLayout llContentBack = (LinearLayout) activity.findViewById(R.id.llTabSettingBackContent);
        llContentBack.setOnClickListener(this);
        ImageView imBackContent = (ImageView) activity.findViewById(R.id.im_setting_content_back);
        imBackContent.setImageURI(Uri.parse(ThemeLoader.PATH + ThemeLoader.themeMessage.detailScreen.titleDetailScreen.img_back));
        TextView tvTitleContent = (TextView) activity.findViewById(R.id.tvTabSettingTitleContent);
        tvTitleContent.setTypeface(ThemeLoader.typeBold);
        tvTitleContent.setTextColor(Color.parseColor(ThemeLoader.themeMessage.homeScreen.titleHome.color_tv_title));
        TextView tvBackContent = (TextView) activity.findViewById(R.id.tv_setting_content_back);
        tvBackContent.setTypeface(ThemeLoader.typeNomal);
        tvBackContent.setTextColor(Color.parseColor(ThemeLoader.themeMessage.homeScreen.titleHome.color_tv_edit_cancel));


        TextView tvFace1 = (TextView) activity.findViewById(R.id.tv_face_1);
        tvFace1.setTextColor(Color.parseColor(ThemeLoader.themeMessage.settingScreen.color_tv_face));
        TextView tvFace2 = (TextView) activity.findViewById(R.id.tv_face_2);
        tvFace2.setTextColor(Color.parseColor(ThemeLoader.themeMessage.settingScreen.color_tv_face));

        // All eight item labels share one theme colour; a new label is coloured only once its id
        // is added here.
        int[] idText = new int[]{R.id.tv_setting_background, R.id.tv_setting_blur, R.id.tv_setting_text_size, R.id.tv_setting_sound, R.id.tv_setting_vibrate, R.id.tv_setting_reset, R.id.tv_setting_lock, R.id.tv_policy};
        for (int anIdText : idText) {
            TextView tv = (TextView) activity.findViewById(anIdText);
            tv.setTextColor(Color.parseColor(ThemeLoader.themeMessage.settingScreen.color_tv_item));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBackground:
                // SELECT_BACKGROUND comes back to the activity's onActivityResult. The catch keeps a
                // device with no image picker from crashing.
                try {
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    activity.startActivityForResult(i, AppConstants.SELECT_BACKGROUND);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rlBlur:
                // Each tap shows the sub-page with its title and builds a new controller instance
                // for it.
                actionLayout.showLayoutSettingContent(layoutBlur, "Blur");
                new BackgroundSeekController(activity);
                break;

            case R.id.rlTextSize:
                actionLayout.showLayoutSettingContent(layoutTextSize, "Text size");
                new TextSizeController(activity);
                break;

            case R.id.rlSound:
                actionLayout.showLayoutSettingContent(layoutSound, "Sound");
                new SoundListHelper(activity);
                break;
            case R.id.imEnableSound:
                // The stored value is inverted and then read back for the image, so the switch
                // shows what was actually saved.
                shareController.putEnableSound(!shareController.getEnableSound());
                setStatusImage(imSound, shareController.getEnableSound());
                break;

            case R.id.imEnableVibrate:
                shareController.putEnableVibrate(!shareController.getEnableVibrate());
                setStatusImage(imVibrate, shareController.getEnableVibrate());
                break;
            // The lock switch is not redrawn here; the password screen's result comes back to the
            // activity under RESULT_PASSWORD.
            case R.id.imEnableLock:
                setupPassword();
                break;
            case R.id.rlPolicy:
                Uri uri = Uri.parse("https://privacy-policy.example");
                Intent intentPolicy = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intentPolicy);
                break;
            case R.id.rlDefault:
                // Reset writes the default opacity, an empty wallpaper uri, blur 1, the default
                // theme, sound and vibration on and the default sound, then recreates the activity
                // so every view is rebuilt from these values. The password setting is left as it
                // is.
                shareController.putAlpha(1f);
                shareController.putUriWallpaper("");
                shareController.putBlur(1);
                shareController.putNameTheme(AppConstants.THEME_DEFAULT);
                shareController.putEnableSound(true);
                shareController.putEnableVibrate(true);
                shareController.putIdSound(AppConstants.SOUND_DEFAULT);
                RunApps.callAdsFullscreen(activity);
                activity.recreate();
                break;
            case R.id.llTabSettingBack:
            // Both title-bar back buttons defer to the activity's own back handling.
            case R.id.llTabSettingBackContent:
                activity.onBackPressed();
                break;
        }
    }

    /**
     * Maps a stored boolean to the on or off switch drawable.
     */
    private void setStatusImage(ImageView im, boolean flag) {
        if (flag) {
            im.setImageResource(R.drawable.switch_on);
        } else {
            im.setImageResource(R.drawable.switch_off);
        }
    }

    private void setupPassword() {
        Intent intentRegister = new Intent(activity, WRGHRTHSDF.class);
        // Whether a password is currently enabled is passed under KEY_LOGIN for the password
        // screen to read.
        intentRegister.putExtra(AppConstants.KEY_LOGIN, shareController.isEnablePass());
        activity.startActivityForResult(intentRegister, MainActivity.RESULT_PASSWORD);
    }
}
