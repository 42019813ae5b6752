/*
 * Entry screen of the messaging UI, which first decides where to route. Without the needed
 * permissions on API 23+ it opens HREGER; with a pending message sync it opens QFCASFA; in both
 * cases this screen finishes. Otherwise it starts the RunApps service and loads the theme
 * asynchronously, and it asks WRGHRTHSDF for a login when a password is enabled. The theme
 * callback builds TabLayoutAnimator and MessageController and only then handles the launch intent.
 * stateLayout, set through setStateLayout, records which sub-screen is open and drives back
 * handling. onActivityResult handles wallpaper picks, the password toggle and a cancelled login.
 */
package com.dalmelix.imessage.applemessage.pro;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.garrefen.RunApps;
import com.dalmelix.imessage.applemessage.pro.asfwegg.MessageController;
import com.dalmelix.imessage.applemessage.pro.asfwegg.MediaUtils;
import com.dalmelix.imessage.applemessage.pro.asfwegg.HREGER;
import com.dalmelix.imessage.applemessage.pro.asfwegg.TabLayoutAnimator;
import com.dalmelix.imessage.applemessage.pro.herhefff.AppConstants;
import com.dalmelix.imessage.applemessage.pro.herhefff.AppPreferences;
import com.dalmelix.imessage.applemessage.pro.herhefff.ThemeLoader;
import com.dalmelix.imessage.applemessage.pro.herhefff.RealmHelper;
import com.dalmelix.imessage.applemessage.pro.herhefff.ThemeData;
import com.dalmelix.imessage.applemessage.pro.kltyjts.LoadThemeTask;
import com.dalmelix.imessage.applemessage.pro.pfhdfbds.AppUtils;

import company.librate.DialogFiveStars;

public class MainActivity extends Activity {


    public RealmHelper realmController;
    public ImageView imBackground, imLock;
    public AppPreferences shareController;

    private TabLayoutAnimator actionLayout;
    private MessageController actionClick;

    /**
     * 0 means the home layout; onBackPressed maps 1, 2 and 4 to 0 and 3 to 2, and clamps anything
     * above 4 down to 4.
     */
    private int stateLayout;
    /**
     * Request code for the login screen; a cancelled result for it closes this activity.
     */
    public static final int LOG_PASSWORD = 1;
    /**
     * Request code whose OK result flips the password-enabled setting.
     */
    public static final int RESULT_PASSWORD = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !AppUtils.checkPermission(this)) {
            startActivity(new Intent(this, HREGER.class));
            finish();
        } else {

            shareController = AppPreferences.init(this);
            if (shareController.getFlagSyncMessage()){
                startActivity(new Intent(this, QFCASFA.class));
                finish();
            }else {
                RunApps.StartApps(this);


                realmController = new RealmHelper();
                setContentView(R.layout.activity_main);


                // Marks the activity as running; onDestroy clears the flag.
                shareController.putFlagActivityRun(true);

                loadTheme();

                // The overlay-permission screen is opened without waiting for a result, and setup
                // continues either way.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                }

                if (shareController.isEnablePass()) {
                    Intent intentLock = new Intent(this, WRGHRTHSDF.class);
                    intentLock.putExtra(AppConstants.KEY_LOGIN, true);
                    // Started for a result: RESULT_CANCELED for LOG_PASSWORD finishes this screen
                    // in onActivityResult.
                    startActivityForResult(intentLock, LOG_PASSWORD);

                }
            }
        }
    }

    private void loadTheme() {
        ThemeLoader.loadThemeFromJson(this, new LoadThemeTask.ITFLoadThemeCallback() {
            @Override
            public void callBack(ThemeData themeMessage) {
                // The theme and both typefaces are kept in ThemeLoader statics; font file names
                // are taken from the theme.
                ThemeLoader.themeMessage = themeMessage;
                // Font file names come from the theme and are resolved under ThemeLoader.PATH.
                ThemeLoader.typeNomal = Typeface.createFromFile(ThemeLoader.PATH + themeMessage.font_normal);
                ThemeLoader.typeBold = Typeface.createFromFile(ThemeLoader.PATH + themeMessage.font_bold);

                AppUtils.checkDefaultApp(MainActivity.this);
                AppUtils.setColorNotibar(MainActivity.this, themeMessage);

                // The theme's bg_all is stored only when no wallpaper is saved, so a user's choice
                // is kept, and only when the theme has one.
                if (shareController.getUriWallpaper().isEmpty() && !themeMessage.bg_all.isEmpty()) {
                    shareController.putUriWallpaper(ThemeLoader.PATH + ThemeLoader.themeMessage.bg_all);
                }

                // initView must come before onNewIntent, because onNewIntent calls actionClick,
                // which initView creates.
                initView();
                onNewIntent(getIntent());
            }
        });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A conversation or new message opened from outside starts from home: the screen
            // shown before is closed first, as back would close it.
            while (!Intent.ACTION_MAIN.equals(intent.getAction()) && stateLayout != 0) {
                onBackPressed();
            }
            if (intent.getAction() != null) {
                // For SENDTO the text after the last colon is the address, e.g. "smsto:12345"
                // gives "12345".
                if (intent.getAction().equals(Intent.ACTION_SENDTO)) {
                    String data = String.valueOf(intent.getData());
                    data = data.substring(data.lastIndexOf(":") + 1);
                    actionClick.showContentFromContact(data);
                }
            } else {
                // An intent with no action is taken as opened from a notification; the thread id
                // is -1 when the extra is missing.
                actionClick.showContentFromNotification(intent.getLongExtra(AppConstants.THREAD_ID, -1));
            }
        }
    }


    private void initView() {

        actionLayout = new TabLayoutAnimator(this);
        actionClick = new MessageController(this, actionLayout);
        imBackground = (ImageView) findViewById(R.id.imBackground);
        AppUtils.setBackgroundMessage(this, imBackground);

    }


    public void setStateLayout(int stateLayout) {
        this.stateLayout = stateLayout;
    }


    @Override
    public void onBackPressed() {

        // At the home layout, back shows the rating dialog until it reports the app as rated, and
        // only then closes the screen normally.
        if (stateLayout == 0) {
            // show rate app.
            DialogFiveStars fiveStarsDialog = new DialogFiveStars(this, "sghsghsdfs");
            if (!fiveStarsDialog.isRate()) {
                fiveStarsDialog.show();
            } else {
                super.onBackPressed();
            }
        } else {
            // Both helpers undo the current sub-screen before stateLayout is moved back one level.
            actionLayout.onBack(stateLayout);
            actionClick.onBack(stateLayout);

            if (stateLayout == 1 || stateLayout == 2 || stateLayout == 4) {
                stateLayout = 0;
            } else if (stateLayout == 3) {
                stateLayout = 2;
            }

            if (stateLayout > 4) {
                stateLayout = 4;
            }


            // Hides the soft keyboard tied to the edtTabText field's window.
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow((findViewById(R.id.edtTabText)).getWindowToken(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // SELECT_BACKGROUND is an image pick. If the query returns no cursor, no row or no path,
            // an empty path is stored as the wallpaper.
            if (requestCode == AppConstants.SELECT_BACKGROUND) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                String picturePath = "";
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (columnIndex != -1 && cursor.moveToFirst() && !cursor.isNull(columnIndex)) {
                        picturePath = cursor.getString(columnIndex);
                    }
                    cursor.close();
                }

                shareController.putUriWallpaper(picturePath);
                Glide.with(this).load(picturePath).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Blur radius 25 is passed to MediaUtils.blurImage.
                        imBackground.setImageBitmap(MediaUtils.blurImage(MainActivity.this, resource,25));
                    }
                });
                // call show ads...
                RunApps.callAdsFullscreen(this);

                // recreate rebuilds the screen so initView applies the newly saved wallpaper.
                recreate();
            } else if (requestCode == RESULT_PASSWORD) {


                // Turning protection off clears the stored password first; then the flag is
                // flipped and the lock switch icon, if present, is updated to match.
                if (shareController.isEnablePass()) {
                    shareController.putPassword("");
                }
                shareController.putEnablePass(!shareController.isEnablePass());
                if (imLock != null) {
                    if (shareController.isEnablePass()) {
                        imLock.setImageResource(R.drawable.switch_on);
                    } else {
                        imLock.setImageResource(R.drawable.switch_off);
                    }
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (requestCode == LOG_PASSWORD) {
                finish();
            }
        }


    }

    public int getStateLayout() {
        return stateLayout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null checks are needed because onCreate can finish early, before these fields are
        // set.
        RunApps.StopApps(this);

        if (shareController != null) {
            shareController.putFlagActivityRun(false);
        }
        if (actionClick != null) {
            actionClick.onDestroy();
        }
        if (realmController != null) {
            realmController.closeRealm();
        }
    }

}
