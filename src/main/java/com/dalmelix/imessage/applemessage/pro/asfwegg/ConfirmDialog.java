/*
 * Shows a two-button dialog that the user can't dismiss with back, with a title and message, and
 * reports the tapped button through a ClickDialog callback. One constructor takes the title and
 * text and styles the layout from the current theme's delete-dialog colors and background. The
 * other fixes a phone-number confirmation text and keeps the layout's own styling. onCreate
 * inflates the shared layout and picks the styling path from dialogConfirmNumber, and onClick maps
 * the two buttons to dialogClick(true) or dialogClick(false).
 */
package com.dalmelix.imessage.applemessage.pro.asfwegg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmelix.imessage.applemessage.pro.R;
import com.dalmelix.imessage.applemessage.pro.herhefff.ThemeLoader;

/**
 * Dialog asking the user to confirm an action, such as deleting messages or using a phone number.
 *
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private ClickDialog clickDialog;
    private String title,content;
    /**
     * Chooses the setup path in onCreate: false applies theme colors and background, true only
     * binds text and listeners.
     */
    private boolean dialogConfirmNumber;


    public ConfirmDialog(Context context, int themeResId, String title, String content, ClickDialog clickDialog) {
        super(context, themeResId);
        this.clickDialog = clickDialog;
        this.title = title;
        this.content = content;
        this.dialogConfirmNumber = false;
    }

    /**
     * Uses fixed confirmation text and marks the dialog so onCreate skips all theme styling.
     */
    public ConfirmDialog(Context context, int themeResId,ClickDialog clickDialog) {
        super(context, themeResId);
        this.clickDialog = clickDialog;
        this.title = "Confirm Number";
        this.content = "You want to use this phone number?";
        this.dialogConfirmNumber = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With cancel disabled, back presses and outside touches don't close the dialog, so the
        // two buttons are the only way out.
        setCancelable(false);
        setContentView(R.layout.dialog_del_message);
        if(!dialogConfirmNumber){
            initView();
        }else{
            initViewNoTheme();
        }
    }

    /**
     * Reads every style value from ThemeLoader.themeMessage.homeScreen.dialogDelete, so that theme
     * must be loaded before the dialog is shown. Each color string must be parseable by
     * Color.parseColor, which throws otherwise.
     */
    private void initView() {

        LinearLayout llBackground = (LinearLayout)findViewById(R.id.ll_dialog_background);
        String uriBackground = ThemeLoader.themeMessage.homeScreen.dialogDelete.img_bg;
        // A non-empty image name wins: it is appended to ThemeLoader.PATH and loaded as a file,
        // and the color, corner and stroke values are then not used.
        if(!uriBackground.isEmpty()){
            Drawable myMutableDrawable = BitmapDrawable.createFromPath(ThemeLoader.PATH + (ThemeLoader.themeMessage.homeScreen.dialogDelete.img_bg));
            llBackground.setBackground(myMutableDrawable);
        }else{
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(Color.parseColor(ThemeLoader.themeMessage.homeScreen.dialogDelete.color_bg)); // Changes this drawbale to use a single color instead of a gradient
            // Radius 10 and stroke width 2 are pixel values and are not scaled by screen density.
            gd.setCornerRadius(10);
            // An empty stroke color means the background gets no border.
            if(!ThemeLoader.themeMessage.homeScreen.dialogDelete.color_stroke.isEmpty()){
                gd.setStroke(2, Color.parseColor(ThemeLoader.themeMessage.homeScreen.dialogDelete.color_stroke));
            }
            gd.setShape(GradientDrawable.RECTANGLE);
            llBackground.setBackground(gd);
        }

        TextView tvCancel = (TextView) findViewById(R.id.tv_dialog_cancel);
        tvCancel.setOnClickListener(this);
        tvCancel.setTextColor(Color.parseColor(ThemeLoader.themeMessage.homeScreen.dialogDelete.color_tv_choose));

        TextView tvDel = (TextView) findViewById(R.id.tv_dialog_delete);
        tvDel.setOnClickListener(this);
        tvDel.setTextColor(Color.parseColor(ThemeLoader.themeMessage.homeScreen.dialogDelete.color_tv_choose));

        TextView tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
        tvTitle.setTextColor(Color.parseColor(ThemeLoader.themeMessage.homeScreen.dialogDelete.color_title));

        TextView tvContent = (TextView) findViewById(R.id.tv_dialog_content);
        tvContent.setTextColor(Color.parseColor(ThemeLoader.themeMessage.homeScreen.dialogDelete.color_content));

        tvContent.setText(content);
        tvTitle.setText(title);

        findViewById(R.id.view_horizontal).setBackgroundColor(Color.parseColor(ThemeLoader.themeMessage.homeScreen.dialogDelete.color_line));

        findViewById(R.id.view_vertical).setBackgroundColor(Color.parseColor(ThemeLoader.themeMessage.homeScreen.dialogDelete.color_line));
    }

    private void initViewNoTheme() {
        TextView tvCancel = (TextView) findViewById(R.id.tv_dialog_cancel);
        tvCancel.setOnClickListener(this);
        TextView tvDel = (TextView) findViewById(R.id.tv_dialog_delete);
        tvDel.setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
        TextView tvContent = (TextView) findViewById(R.id.tv_dialog_content);
        tvContent.setText(content);
        tvTitle.setText(title);
    }

    @Override
    public void onClick(View v) {
        // Both handlers report to the callback first. Only the cancel button also closes the
        // dialog, so the dialog is still showing after dialogClick(false) returns.
        switch (v.getId()) {
            case R.id.tv_dialog_cancel:
                clickDialog.dialogClick(true);
                cancel();
                break;
            case R.id.tv_dialog_delete:
                clickDialog.dialogClick(false);
                break;
        }
    }

    /**
     * Receives true for the cancel button and false for the confirm button.
     */
    public interface ClickDialog{
        void dialogClick(boolean cancel);
    }

}
