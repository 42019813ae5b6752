/*
 * Robolectric tests of the settings screen: wallpaper, blur and alpha sliders, text size, sounds,
 * the passcode lock, the policy link and the reset. Most tests start from settings(), which
 * prepares a phone with permissions, launches MainActivity and taps the gear. From there, tap,
 * slide and idle drive the views and the main looper's clock, and prefs reads what AppPreferences
 * stored. Persistence is checked by launching again; where the activity recreates itself, shown
 * finds the new resumed instance. Passcode flows go through passcode and enter, which build
 * WRGHRTHSDF from the requested intent and hand its result back to the asking activity.
 */
package com.dalmelix.imessage.applemessage.pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.dalmelix.imessage.applemessage.pro.herhefff.AppPreferences;
import com.dalmelix.imessage.applemessage.pro.herhefff.ThemeLoader;
import com.dalmelix.imessage.applemessage.pro.kyghjdhs.SoundItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import host.Phone;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Opaque black and white in ARGB, matching the two halves that picture draws.
     */
    private static final int BLACK = 0xff000000, WHITE = 0xffffffff;

    @After
    public void close() {
        Phone.close();
    }

    @Test
    public void aPickedImageBecomesTheWallpaperKeptAfterARestart() throws Exception {
        MainActivity a = settings();
        tap(a, R.id.rlBackground);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        ContentValues row = new ContentValues();
        // The new MediaStore row holds picture's file path in DATA, and the picked uri refers to
        // that row.
        row.put(MediaStore.Images.Media.DATA, picture());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(
                a.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row)));
        Phone.settle();

        // Applying the wallpaper recreates MainActivity, so the instance the test holds is no
        // longer the one shown.
        MainActivity home = shown();
        assertNotSame(a, home);
        // Pixel (35,5) lies in the white right half of the 40x20 picture.
        assertEquals(WHITE, wallpaper(home).getPixel(35, 5));
        MainActivity b = (MainActivity) Phone.launch();
        // A fresh launch shows the kept wallpaper at its full 40 px width.
        assertEquals(40, wallpaper(b).getWidth());
        tap(b, R.id.imTabSetting);
        tap(b, R.id.rlBackground);
        shadowOf(b).receiveResult(shadowOf(b).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 99))); // gone since
        // A picked uri with no row behind it clears the stored wallpaper to an empty string.
        assertEquals("", prefs().getUriWallpaper());
    }

    @Test
    public void blurAndAlphaSlidersChangeTheWallpaperAreKeptAndHide2sAfterTheLastTouch() throws Exception {
        Phone.prepare(true);
        // The wallpaper is stored before launch so the first screen shows it; column 19 is the
        // last black column, next to the white half.
        prefs().putUriWallpaper(picture());
        MainActivity a = (MainActivity) Phone.launch();
        assertEquals(BLACK, wallpaper(a).getPixel(19, 5));
        tap(a, R.id.imTabSetting);
        tap(a, R.id.rlBlur);
        SeekBar blur = a.findViewById(R.id.seekBlur), alpha = a.findViewById(R.id.seekAlpha);
        // Each slider stays hidden until its label is tapped.
        assertEquals(View.GONE, blur.getVisibility());
        tap(a, R.id.tv_blur);
        tap(a, R.id.tv_alpha);
        assertEquals(View.VISIBLE, alpha.getVisibility());

        idle(1000);
        slide(blur, 0.5f);
        long up = slide(alpha, 0.5f);
        // Putting the blur slider at its middle stores 13.
        assertEquals(13, prefs().getBlur());
        assertEquals(0.5f, a.imBackground.getAlpha(), 0.01f);
        int edge = wallpaper(a).getPixel(19, 5);
        // Blurring mixes white from column 20 into column 19, so that pixel is neither pure black
        // nor pure white.
        assertTrue(edge != BLACK && edge != WHITE);
        // Idles until 1950 ms after the last touch, just short of the 2 s hide delay; the next 100
        // ms crosses it. For example, if 300 ms have passed since up, this idles 1650 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(up + 1950 - SystemClock.uptimeMillis()));
        assertEquals(View.VISIBLE, blur.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, blur.getVisibility());
        assertEquals(View.GONE, alpha.getVisibility());

        MainActivity again = (MainActivity) Phone.launch();
        assertEquals(edge, wallpaper(again).getPixel(19, 5));
        assertEquals(0.5f, again.imBackground.getAlpha(), 0.01f);

        File theme = new File(ThemeLoader.PATH, "json_style_imesseger.txt"); // a theme without bg_all
        // Blanking the theme's background name shows that the stored wallpaper is still used when
        // the theme has no background.
        Files.write(theme.toPath(), new String(Files.readAllBytes(theme.toPath()), "UTF-8")
                .replace("\"bg_all.png\"", "\"\"").getBytes("UTF-8"));
        assertEquals(edge, wallpaper((MainActivity) Phone.launch()).getPixel(19, 5));
        prefs().putUriWallpaper("");
        // With no wallpaper stored and a blank theme background, the background falls back to a
        // GradientDrawable.
        assertTrue(((MainActivity) Phone.launch()).imBackground.getDrawable() instanceof GradientDrawable);
    }

    @Test
    public void textSizeIsKeptUsedByMessagesAndTheSliderOpensAtIt() throws Exception {
        MainActivity a = settings();
        tap(a, R.id.rlTextSize);
        SeekBar size = a.findViewById(R.id.seekSize);
        // The slider opens at progress 1 for the default size.
        assertEquals(1, size.getProgress());
        slide(size, 1f);
        // The far end of the slider stores 19, and two thirds of the way stores 17.
        assertEquals(19, prefs().getTextSize());
        slide(size, 2 / 3f);
        assertEquals(17, prefs().getTextSize());

        a = (MainActivity) Phone.launch();
        tap(a, R.id.imTabSetting);
        tap(a, R.id.rlTextSize);
        // The stored 17 reopens the slider at progress 2.
        assertEquals(2, ((SeekBar) a.findViewById(R.id.seekSize)).getProgress());
        // Two backs bring home back before its list is used.
        a.onBackPressed();
        a.onBackPressed();
        ListView home = a.findViewById(R.id.lvFragmentHome);
        home.performItemClick(home.getChildAt(1), 1, home.getItemIdAtPosition(1));
        Phone.settle();
        View message = ((ListView) a.findViewById(R.id.lvContent)).getChildAt(0);
        float sp = a.getResources().getDisplayMetrics().scaledDensity;
        // The message text size in pixels is the stored 17 sp times scaledDensity.
        assertEquals(17 * sp, ((TextView) message.findViewById(R.id.tv_item_message_sms)).getTextSize(), 0.1f);
    }

    @Test
    public void soundsPreviewAndChooseAndTheSwitchesAreKept() throws Exception {
        MainActivity a = settings();
        tap(a, R.id.rlSound);
        ListView sounds = a.findViewById(R.id.lvSound);
        // The list has 27 sounds, with Default last and chosen before any pick.
        assertEquals(27, sounds.getCount());
        SoundItem def = (SoundItem) sounds.getItemAtPosition(26);
        assertEquals("Default", def.getName());
        assertTrue(def.isChoose());

        // Giving the bird resource a 1000 ms duration lets playback end during the 1100 ms idle,
        // which turns the pause icon back to play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + a.getPackageName() + "/" + R.raw.bird), new ShadowMediaPlayer.MediaInfo(1000, 0));
        tap(sounds.getChildAt(1), R.id.imPlay);
        assertEquals(R.drawable.pause, icon(sounds.getChildAt(1), R.id.imPlay));
        idle(1100);
        assertEquals(R.drawable.play, icon(sounds.getChildAt(1), R.id.imPlay));

        // Clicking the row stores R.raw.bird and unmarks Default.
        sounds.performItemClick(sounds.getChildAt(1), 1, 1);
        assertEquals(R.raw.bird, prefs().getIdSound());
        assertFalse(def.isChoose());
        a.onBackPressed();
        tap(a, R.id.rlSound);
        assertEquals(View.VISIBLE, sounds.getChildAt(1).findViewById(R.id.imChooseSound).getVisibility());

        a.onBackPressed();
        tap(a, R.id.imEnableSound);
        tap(a, R.id.imEnableVibrate);
        // Both switches started on, so one tap each turns both off.
        assertFalse(prefs().getEnableSound() || prefs().getEnableVibrate());
        assertEquals(R.drawable.switch_off, icon(a, R.id.imEnableVibrate));
        tap(a, R.id.imEnableSound);
        assertTrue(prefs().getEnableSound());
        assertEquals(R.drawable.switch_on, icon(a, R.id.imEnableSound));
    }

    @Test
    public void theLockAsksForANonEmptyPasscodeGuardsTheLaunchAndIsClearedAgainstTheRightOne() throws Exception {
        MainActivity a = settings();
        tap(a, R.id.imEnableLock);
        WRGHRTHSDF p = passcode(a, MainActivity.RESULT_PASSWORD);
        // An empty passcode shows the toast and keeps the screen open.
        enter(a, p, "");
        assertTrue(ShadowToast.showedToast("Enter a passcode first"));
        assertFalse(p.isFinishing());
        enter(a, p, "1234");
        assertTrue(prefs().isEnablePass());
        assertEquals(R.drawable.switch_on, icon(a, R.id.imEnableLock));

        // With the lock on, a start from the launcher asks for the passcode under LOG_PASSWORD.
        MainActivity launched = relaunch();
        p = passcode(launched, MainActivity.LOG_PASSWORD);
        enter(launched, p, "0000");
        assertTrue(ShadowToast.showedToast("Wrong passcode"));
        assertFalse(p.isFinishing());
        enter(launched, p, "1234");
        assertFalse(launched.isFinishing());
        // The right passcode leaves the launched activity open, showing its three home rows.
        assertEquals(3, LaunchTest.homeRows(launched).size());
        launched = relaunch();
        // Backing out of the passcode screen finishes the guarded activity too.
        enter(launched, passcode(launched, MainActivity.LOG_PASSWORD), null);
        assertTrue(launched.isFinishing());

        tap(a, R.id.imEnableLock);
        // Turning the lock off asks again under RESULT_PASSWORD and needs the stored 1234; on
        // success the passcode is cleared to "".
        enter(a, passcode(a, MainActivity.RESULT_PASSWORD), "1234");
        assertFalse(prefs().isEnablePass());
        assertEquals("", prefs().getPassword());
        assertEquals(R.drawable.switch_off, icon(a, R.id.imEnableLock));
    }

    @Test
    public void policyOpensItsLinkBackGoesHomeAndResetRestoresTheDefaultsButThePasscode() throws Exception {
        MainActivity a = settings();
        tap(a, R.id.rlPolicy);
        Intent link = shadowOf(Phone.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://privacy-policy.example", link.getDataString());
        tap(a, R.id.llTabSettingBack);
        // The back control shows layoutHome and hides layoutSetting.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutHome).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layoutSetting).getVisibility());

        tap(a, R.id.imTabSetting);
        AppPreferences p = prefs();
        p.putUriWallpaper(picture());
        p.putBlur(9);
        p.putAlpha(0.3f);
        p.putNameTheme("theme_other");
        p.putEnableSound(false);
        p.putEnableVibrate(false);
        p.putIdSound(R.raw.bird);
        p.putPassword("1234");
        p.putEnablePass(true);
        // Every value set above differs from its default, so the reset's effect on each one can be
        // seen.
        tap(a, R.id.rlDefault);

        MainActivity home = shown();
        // The reset destroys the held activity, and a recreated one is resumed.
        assertTrue(a.isDestroyed() && home != null);
        assertTrue(p.getUriWallpaper().endsWith("/theme_default/bg_all.png"));
        // The expected values are blur 1, alpha 1.0, theme_default, sound and vibrate on, and
        // sound id 0, while the lock and passcode 1234 stay.
        assertEquals("1 1.0 theme_default true true 0, lock true 1234", p.getBlur() + " " + p.getAlpha() + " "
                + p.getNameTheme() + " " + p.getEnableSound() + " " + p.getEnableVibrate() + " " + p.getIdSound()
                + ", lock " + p.isEnablePass() + " " + p.getPassword());
        // The default wallpaper is theme_default's bg_all.png, which is 360 px wide.
        assertEquals(360, wallpaper(home).getWidth());
        assertEquals(3, LaunchTest.homeRows(home).size());
    }

    /** Launches the seeded phone and taps the gear icon on home. */
    private static MainActivity settings() throws Exception {
        Phone.prepare(true);
        MainActivity a = (MainActivity) Phone.launch();
        tap(a, R.id.imTabSetting);
        return a;
    }

    private static AppPreferences prefs() {
        return AppPreferences.init(Phone.app());
    }

    /** MainActivity started again from the launcher, kept to hand it results. */
    private static MainActivity relaunch() {
        // Building the activity directly from a launcher intent gives the test the instance, so it
        // can hand results to it.
        return Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(Phone.app(), MainActivity.class)).setup().get();
    }

    private static View find(Object in, int id) {
        // An Activity is searched through its window's decor view and any other object is cast to
        // View, so the helpers accept either a screen or a list row.
        return (in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in).findViewById(id);
    }

    private static void tap(Object in, int id) throws Exception {
        find(in, id).performClick();
        // Settling after each tap lets the work it posted finish.
        Phone.settle();
    }

    private static int icon(Object in, int id) {
        // Returns the resource id the drawable was created from, read from its shadow, for
        // comparison with R.drawable ids.
        return shadowOf(((ImageView) find(in, id)).getDrawable()).getCreatedFromResId();
    }

    private static void idle(long ms) throws Exception {
        // Moves the main looper's clock forward, running delayed tasks that come due, then
        // settles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Phone.settle();
    }

    /** A finger put down on the slider at a fraction of its track, then lifted; returns when. */
    private static long slide(SeekBar bar, float fraction) throws Exception {
        long t = SystemClock.uptimeMillis();
        // x lies the given fraction of the way along the track between the paddings. For example,
        // a 220 px bar with 10 px padding on each side gives 10 + 0.5 * 200 = 110 for a fraction
        // of 0.5.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        // A down and an up at the same spot and time make a tap that moves the thumb there.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        Phone.settle();
        // Returns the touch time so callers can time delays from the last touch.
        return t;
    }

    /** Writes a 40x20 picture, black left half, white right half; returns its path. */
    private static String picture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(BLACK);
        for (int i = 0; i < 400; i++) {
            // i % 20 walks columns 20 to 39 and i / 20 walks rows 0 to 19, so the 400 pixels fill
            // exactly the right half.
            bitmap.setPixel(20 + i % 20, i / 20, WHITE);
        }
        // Every call writes the same wall.png in the app's files directory, replacing the earlier
        // picture.
        File file = new File(Phone.app().getFilesDir(), "wall.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static Bitmap wallpaper(MainActivity a) {
        // The cast needs the background to hold a BitmapDrawable.
        return ((BitmapDrawable) a.imBackground.getDrawable()).getBitmap();
    }

    /** The MainActivity on screen now (a recreate replaces the one the test held). */
    private static MainActivity shown() {
        MainActivity shown = null;
        // Keeps the last resumed, non-finishing MainActivity in the registry's order, or null if
        // there is none.
        for (Activity x : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (x instanceof MainActivity && !x.isFinishing()) {
                shown = (MainActivity) x;
            }
        }
        return shown;
    }

    /** The passcode screen the activity asked for under the request code. */
    private static WRGHRTHSDF passcode(Activity a, int request) {
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        // Fails the test if the last intent started for a result used a different request code.
        assertEquals(request, asked.requestCode);
        return Robolectric.buildActivity(WRGHRTHSDF.class, asked.intent).setup().get();
    }

    /** Enters the code and taps OK (null: backs out); a closing screen hands its result back. */
    private static void enter(Activity a, WRGHRTHSDF p, String code) throws Exception {
        if (code == null) {
            p.onBackPressed();
        } else {
            ((EditText) p.findViewById(R.id.edt_passcode)).setText(code);
            p.findViewById(R.id.btn_passcode_ok).performClick();
        }
        // Only a finishing screen hands its result code and intent back to the asking activity,
        // keyed by its own starting intent.
        if (p.isFinishing()) {
            shadowOf(a).receiveResult(p.getIntent(), shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        }
        Phone.settle();
    }
}
