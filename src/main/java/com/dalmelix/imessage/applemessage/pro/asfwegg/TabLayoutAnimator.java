/*
 * Switches the main screen between its pages (home, new message, conversation, contact, settings
 * and a settings sub-page) by sliding one page layout in over another and cross-fading their
 * header tabs. Each show method animates forward and records a state number from 1 to 5 in
 * MainActivity. onBack takes that number and plays the reverse transition between the same pair of
 * pages. The media tab follows the conversation: it appears when leaving home for new message or
 * conversation, hides when the contact page opens, and back navigation undoes each step.
 */
package com.dalmelix.imessage.applemessage.pro.asfwegg;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmelix.imessage.applemessage.pro.MainActivity;
import com.dalmelix.imessage.applemessage.pro.R;
import com.dalmelix.imessage.applemessage.pro.herhefff.ThemeLoader;

import java.io.File;

public class TabLayoutAnimator {

    private MainActivity activity;
    private Context context;
    private RelativeLayout tabHome, tabNewSms, tabContent, tabContact, tabSetting, tabSettingContent;
    private RelativeLayout layoutHome, layoutNewSms, layoutContent, layoutSetting;
    private LinearLayout layoutContact, tabMedia;
    private TextView tvTitle;
    /**
     * The settings sub-page last shown by showLayoutSettingContent. onBack(5) slides this view
     * back out, so it must be set before that state is reached.
     */
    private View view;

    public TabLayoutAnimator(Context context) {
        this.context = context;
        this.activity = (MainActivity) context;
        initTab();
        initLayout();
    }

    /**
     * When the theme names no header image, each tab header gets its own theme colour. Otherwise
     * the image is loaded into the two background image views and the six headers are made
     * transparent so the image shows through.
     */
    private void initTab() {
        tabHome = (RelativeLayout) activity.findViewById(R.id.tabHome);
        tabNewSms = (RelativeLayout) activity.findViewById(R.id.tabNewSms);
        tabContent = (RelativeLayout) activity.findViewById(R.id.tabContent);
        tabContact = (RelativeLayout) activity.findViewById(R.id.tabContact);
        tabSetting = (RelativeLayout) activity.findViewById(R.id.tabSetting);
        tabMedia = (LinearLayout) activity.findViewById(R.id.tabMedia);
        tabSettingContent = (RelativeLayout) activity.findViewById(R.id.tabSettingContent);
        if (ThemeLoader.themeMessage.img_bg_header.isEmpty()) {
            tabHome.setBackgroundColor(Color.parseColor(ThemeLoader.themeMessage.homeScreen.titleHome.color_bg_header));
            tabNewSms.setBackgroundColor(Color.parseColor(ThemeLoader.themeMessage.newMessageScreen.color_bg_header));
            tabContent.setBackgroundColor(Color.parseColor(ThemeLoader.themeMessage.detailScreen.titleDetailScreen.color_bg_header));
            tabContact.setBackgroundColor(Color.parseColor(ThemeLoader.themeMessage.userScreen.color_bg_header));
            tabSetting.setBackgroundColor(Color.parseColor(ThemeLoader.themeMessage.homeScreen.titleHome.color_bg_header));
            tabSettingContent.setBackgroundColor(Color.parseColor(ThemeLoader.themeMessage.homeScreen.titleHome.color_bg_header));
        } else {
            ((ImageView) activity.findViewById(R.id.im_bg_tab)).setImageURI(Uri.fromFile(new File(ThemeLoader.PATH + ThemeLoader.themeMessage.img_bg_header)));
            ((ImageView) activity.findViewById(R.id.im_background_tab_new)).setImageURI(Uri.fromFile(new File(ThemeLoader.PATH + ThemeLoader.themeMessage.img_bg_header)));
            tabHome.setBackgroundColor(Color.TRANSPARENT);
            tabNewSms.setBackgroundColor(Color.TRANSPARENT);
            tabContent.setBackgroundColor(Color.TRANSPARENT);
            tabContact.setBackgroundColor(Color.TRANSPARENT);
            tabSetting.setBackgroundColor(Color.TRANSPARENT);
            tabSettingContent.setBackgroundColor(Color.TRANSPARENT);
        }
        tvTitle = (TextView) activity.findViewById(R.id.tvTabSettingTitleContent);
        tvTitle.setTextColor(Color.parseColor(ThemeLoader.themeMessage.homeScreen.titleHome.color_tv_title));
    }

    private void initLayout() {
        layoutHome = (RelativeLayout) activity.findViewById(R.id.layoutHome);
        layoutNewSms = (RelativeLayout) activity.findViewById(R.id.layoutNewSms);
        layoutContent = (RelativeLayout) activity.findViewById(R.id.layoutContent);
        layoutContact = (LinearLayout) activity.findViewById(R.id.layoutContact);
        layoutSetting = (RelativeLayout) activity.findViewById(R.id.layoutSetting);
    }

    /**
     * Each show method pairs a page with the one it covers: new message and conversation cover
     * home, contact covers conversation, and settings covers home. The state number stored
     * afterwards is what onBack later switches on.
     */
    void showLayoutNewSms() {
        animView(layoutNewSms, layoutHome, R.anim.up_bottom_to_top, R.anim.down_bottom_to_top, tabNewSms, tabHome, tabMedia, true, false);
        activity.setStateLayout(1);
    }

    void showLayoutContent() {
        animView(layoutContent, layoutHome, R.anim.up_right_to_left, R.anim.down_right_to_left, tabContent, tabHome, tabMedia, true, false);
        activity.setStateLayout(2);
    }

    void showLayoutContact() {
        animView(layoutContact, layoutContent, R.anim.up_right_to_left, R.anim.down_right_to_left, tabContact, tabContent, tabMedia, true, true);
        activity.setStateLayout(3);
    }

    void showLayoutSetting() {
        animView(layoutSetting, layoutHome, R.anim.up_top_to_bottom_setting, R.anim.down_top_to_bottom_setting, tabSetting, tabHome, null, true, false);
        activity.setStateLayout(4);
    }

    /**
     * Sets the sub-page title and remembers the layout, so that onBack(5) reverses the same view.
     */
    void showLayoutSettingContent(View layout, String text) {
        tvTitle.setText(text);
        view = layout;
        animView(layout, layoutSetting, R.anim.up_right_to_left, R.anim.down_right_to_left, tabSettingContent, tabSetting, null, true, false);
        activity.setStateLayout(5);
    }

    /**
     * Plays one transition between two pages. With isIn true, viewUp and tabUp come in while
     * viewDown and tabDown go out. With isIn false the roles swap, so calling with the same views
     * and the reversing animations undoes a show. Animations start before the visibility changes,
     * and a null tabMedia leaves the media tab untouched.
     */
    private void animView(View viewUp, View viewDown, int animUp, int animDown, View tabUp, View tabDown, View tabMedia, boolean isIn, boolean layoutContact) {
        viewUp.startAnimation(AnimationUtils.loadAnimation(context, animUp));
        viewDown.startAnimation(AnimationUtils.loadAnimation(context, animDown));
        if (isIn) {
            tabUp.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_fade_in));
            tabDown.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_fade_out));
            // layoutContact flips the media tab's behaviour. Going forward, the tab is shown
            // unless the contact page is opening. Going back, it is shown only when leaving the
            // contact page, so returning to the conversation keeps it and returning home hides it.
            if (tabMedia != null) {
                if (!layoutContact) {
                    tabMedia.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_fade_in));
                    tabMedia.setVisibility(View.VISIBLE);
                } else {
                    tabMedia.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_fade_out));
                    tabMedia.setVisibility(View.GONE);
                }
            }
            tabUp.setVisibility(View.VISIBLE);
            tabDown.setVisibility(View.GONE);
            viewUp.setVisibility(View.VISIBLE);
            viewDown.setVisibility(View.GONE);
        } else {
            if (tabMedia != null) {
                if (layoutContact) {
                    tabMedia.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_fade_in));
                    tabMedia.setVisibility(View.VISIBLE);
                } else {
                    tabMedia.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_fade_out));
                    tabMedia.setVisibility(View.GONE);
                }
            }
            tabDown.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_fade_in));
            tabUp.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_fade_out));
            tabUp.setVisibility(View.GONE);
            tabDown.setVisibility(View.VISIBLE);
            viewUp.setVisibility(View.GONE);
            viewDown.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverses the transition recorded for stateLayout using the opposite-direction animations; a
     * value outside 1 to 5 does nothing. It leaves the activity's state number unchanged.
     */
    public void onBack(int stateLayout) {
        switch (stateLayout) {
            case 1:
                animView(layoutNewSms, layoutHome, R.anim.up_top_to_bottom, R.anim.down_top_to_bottom, tabNewSms, tabHome, tabMedia, false, false);
                break;
            case 2:
                animView(layoutContent, layoutHome, R.anim.up_left_to_right, R.anim.down_left_to_right, tabContent, tabHome, tabMedia, false, false);
                break;
            case 3:
                animView(layoutContact, layoutContent, R.anim.up_left_to_right, R.anim.down_left_to_right, tabContact, tabContent, tabMedia, false, true);

                break;
            case 4:
                animView(layoutSetting, layoutHome, R.anim.up_bottom_to_top_setting, R.anim.down_bottom_to_top_setting, tabSetting, tabHome, null, false, false);
                break;
            case 5:
                animView(view, layoutSetting, R.anim.up_left_to_right, R.anim.down_left_to_right, tabSettingContent, tabSetting, null, false, false);
                break;
        }
    }
}
