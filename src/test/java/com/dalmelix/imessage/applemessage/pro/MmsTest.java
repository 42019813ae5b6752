/*
 * Robolectric tests of attaching, sending and viewing MMS in a conversation. Most tests prepare a
 * phone with permissions, enter the seeded named contact's conversation through open, attach media
 * from the camera, emoji, paint or voice tab, and check through assertAttached that rl_mms_image
 * is shown. Sending needs mobileDataOn first. After that, sentMms polls for the conversation's new
 * row and part reads the media type the MMS provider stored. image and mms create rows in the
 * shadow content resolver and fill their streams through write.
 */
package com.dalmelix.imessage.applemessage.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalmelix.imessage.applemessage.pro.herhefff.ShowMmsActivity;
import com.dalmelix.imessage.applemessage.pro.herhefff.ThemeLoader;
import com.dalmelix.imessage.applemessage.pro.mms.QEGSDJYTJSGE;
import com.dalmelix.imessage.applemessage.pro.mms.REJDFHSFVGSD;
import com.rarepebble.colorpicker.ColorPickerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.Phone;

@RunWith(RobolectricTestRunner.class)
public class MmsTest {

    @After
    public void close() {
        Phone.close();
    }

    @Test
    public void cameraTabAttachesStripCameraAndGalleryImages() throws Exception {
        Phone.prepare(true);
        // Three images are inserted before launch so that the gallery strip finds them when it
        // loads.
        for (int i = 0; i < 3; i++) {
            image();
        }
        MainActivity a = open(R.id.im_tab_camera);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_media_mode).getVisibility());
        RecyclerView strip = a.findViewById(R.id.rv_gallery);
        assertEquals(3, strip.getAdapter().getItemCount()); // header, two rows
        // Child 0 of the strip is the header with the camera and gallery buttons; child 1 is the
        // first row of images.
        strip.getChildAt(1).findViewById(R.id.im_item_gallery_top).performClick();
        assertAttached(a);
        // Once something is attached, the send button shows the theme's send image.
        assertTrue(uri(a.findViewById(R.id.im_sent)).endsWith(ThemeLoader.themeMessage.detailScreen.boxSend.img_sent));

        a.findViewById(R.id.imTabTextClose).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.rl_mms_image).getVisibility());
        strip.getChildAt(0).findViewById(R.id.rl_header_camera).performClick();
        Intent capture = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Writing the capture intent's output uri before returning RESULT_OK means the result
        // points at a real image.
        write(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)); // the camera
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
        assertAttached(a);

        a.findViewById(R.id.imTabTextClose).performClick();
        strip.getChildAt(0).findViewById(R.id.rl_header_gallery).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery pick returns a freshly inserted image uri as the result data.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image()));
        assertAttached(a);
    }

    @Test
    public void emojiTabAttachesATappedEmoji() throws Exception {
        Phone.prepare(true);
        MainActivity a = open(R.id.im_tab_emoji);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tab_emoji)).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertTrue(uri(tabs.getChildAt(1).findViewById(R.id.im_custom_tab)).endsWith("emoji/smile/1.png"));
        ((GridView) a.findViewById(R.id.gv_emoji)).performItemClick(null, 1, 1);
        assertAttached(a);
    }

    @Test
    public void paintTabSendsADrawingAndTheBigPaintScreensPng() throws Exception {
        Phone.prepare(true);
        MainActivity a = open(R.id.im_tab_paint);
        // draw sends two touch events, so the replayed drawing holds two points.
        draw(a.findViewById(R.id.view_paint_small));
        a.findViewById(R.id.btn_paint_sent).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_mms_paint).getVisibility());
        assertEquals(2, ((QEGSDJYTJSGE) a.findViewById(R.id.view_mms_paint)).arrPointPaint.size());
        assertFalse(a.findViewById(R.id.im_sent).isEnabled()); // until the replay ends
        // 100 ms of main looper time is enough for the two-point replay to end and re-enable
        // sending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(a.findViewById(R.id.im_sent).isEnabled());

        mobileDataOn();
        a.findViewById(R.id.im_sent).performClick();
        assertEquals(1, sentMms(a).realmGet$typeMMS());
        assertEquals("image/jpeg", part(1));

        a.findViewById(R.id.btn_paint_full).performClick(); // the big paint screen
        Intent big = shadowOf(a).getNextStartedActivity();
        // The paint activity is built from the intent MainActivity started. The same intent is
        // reused for the restart below and to hand back the result.
        HTRADFAS p = Robolectric.buildActivity(HTRADFAS.class, big).setup().get();
        p.findViewById(R.id.im_color_3).performClick();
        // A long press opens the colour picker for that swatch, and tv_done writes the chosen
        // colour back into it.
        p.findViewById(R.id.im_color_5).performLongClick();
        assertEquals(View.VISIBLE, p.findViewById(R.id.rl_pick_color).getVisibility());
        ((ColorPickerView) p.findViewById(R.id.colorPicker)).setColor(0xFF123456);
        p.findViewById(R.id.tv_done).performClick();
        assertEquals(0xFF123456, swatch(p, R.id.im_color_5));

        // A second instance built from the same intent still shows the picked colour, so the
        // colour outlives the first instance.
        p = Robolectric.buildActivity(HTRADFAS.class, big).setup().get(); // after a restart
        assertEquals(0xFF123456, swatch(p, R.id.im_color_5));
        QEGSDJYTJSGE board = p.findViewById(R.id.view_big_paint);
        draw(board);
        // New strokes use the swatch chosen by the short click on im_color_3 earlier, not the one
        // that was long-pressed.
        assertEquals(0xFFFF7E00, board.arrPointPaint.get(0).color); // the third swatch's colour
        p.findViewById(R.id.im_clear_paint).performClick();
        assertTrue(board.arrPointPaint.isEmpty());
        draw(board);
        File photo = new File(Environment.getExternalStorageDirectory(), "Pictures/photo.jpg");
        photo.getParentFile().mkdirs();
        // createNewFile must return true, which proves the file did not exist before this step.
        assertTrue(photo.createNewFile());
        p.findViewById(R.id.im_paint_sent).performClick();
        assertTrue(photo.exists()); // the user's own pictures stay
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        // The result's "data" extra is a file path, not a uri.
        File png = new File(shadowOf(p).getResultIntent().getStringExtra("data"));
        assertTrue(png.getName().endsWith(".png") && png.length() > 0);
        // Passing the big screen's result back to MainActivity attaches the PNG the same way the
        // other tabs attach media.
        shadowOf(a).receiveResult(big, Activity.RESULT_OK, shadowOf(p).getResultIntent());
        assertAttached(a);
    }

    @Test
    public void bigPaintOpensFromTheNewMessageScreen() throws Exception {
        Phone.prepare(true);
        MainActivity a = (MainActivity) Phone.launch();
        a.findViewById(R.id.imTabNewSms).performClick();
        // The + tabs are opened on the new-message screen while no conversation is open.
        click(a, R.id.imTabTextAdd, R.id.im_tab_paint, R.id.btn_paint_full);
        Intent big = shadowOf(a).getNextStartedActivity();
        // With no conversation, thread_id carries HTRADFAS.NO_PERSEN, and the paint screen still
        // stays open.
        assertEquals(HTRADFAS.NO_PERSEN, big.getLongExtra("thread_id", 0));
        assertFalse(Robolectric.buildActivity(HTRADFAS.class, big).setup().get().isFinishing());
    }

    @Test
    public void voiceRecorderAttachesASound() throws Exception {
        Phone.prepare(true);
        MainActivity a = open(0);
        // With the text box empty, the send button opens the recorder dialog instead of sending.
        a.findViewById(R.id.im_sent).performClick();
        Dialog recorder = ShadowDialog.getLatestDialog();
        record(recorder);
        assertFalse(recorder.isShowing());
        assertAttached(a);
        // The icon's pixel size is checked by reading the BitmapDrawable's private mBitmap field
        // through reflection.
        Bitmap icon = ReflectionHelpers.getField(((ImageView) a.findViewById(R.id.imTabTextMms)).getDrawable(), "mBitmap");
        assertEquals("120x80", icon.getWidth() + "x" + icon.getHeight()); // the theme's ic_sound.png

        // After the attachment is closed, send opens a fresh recorder; cancelling that recorder
        // attaches nothing.
        click(a, R.id.imTabTextClose, R.id.im_sent);
        recorder = ShadowDialog.getLatestDialog();
        recorder.findViewById(R.id.tv_dialog_cancel).performClick();
        assertFalse(recorder.isShowing());
        assertEquals(View.GONE, a.findViewById(R.id.rl_mms_image).getVisibility());
    }

    @Test
    public void sendNeedsMobileDataThenGoesOutAsImageOrSound() throws Exception {
        Phone.prepare(true);
        image();
        MainActivity a = open(R.id.im_tab_camera);
        ((RecyclerView) a.findViewById(R.id.rv_gallery)).getChildAt(1).findViewById(R.id.im_item_gallery_top).performClick();
        // The toast plus a null part(1) show that nothing reached the MMS provider, while the
        // attachment stays on screen for another try.
        a.findViewById(R.id.im_sent).performClick(); // mobile data is off
        assertEquals("Not connection mobile data", ShadowToast.getTextOfLatestToast());
        assertEquals(null, part(1));
        assertAttached(a);

        mobileDataOn();
        a.findViewById(R.id.im_sent).performClick();
        assertEquals(1, sentMms(a).realmGet$typeMMS()); // shown in the conversation
        assertEquals("image/jpeg", part(1)); // stored by the MMS library
        ContentValues sent = new ContentValues(); // the phone's MMS service reports it sent
        sent.put("msg_box", 2);
        Phone.app().getContentResolver().update(Uri.parse("content://mms/1"), sent, null, null);
        // The stored sent PendingIntent is fired with RESULT_OK after msg_box is updated; once
        // settled, the last conversation row's type reads 2.
        shadowOf(SmsManager.getDefault()).getLastSentMultimediaMessageParams().getSentIntent().send(Activity.RESULT_OK);
        Phone.settle();
        ListView list = a.findViewById(R.id.lvContent);
        assertEquals(2, ((REJDFHSFVGSD) list.getItemAtPosition(list.getCount() - 1)).realmGet$type());

        // The first tap opens the recorder. Its recording is then sent by the second tap as MMS
        // row 2, with type audio/wav.
        a.findViewById(R.id.im_sent).performClick();
        record(ShadowDialog.getLatestDialog());
        a.findViewById(R.id.im_sent).performClick();
        assertEquals(2, sentMms(a).realmGet$typeMMS());
        assertEquals("audio/wav", part(2));
    }

    @Test
    public void withNoStoredApnTheLibraryAsksOnTheMainThreadAndTheMmsStillGoesOut() throws Exception {
        Phone.prepare(true);
        image();
        MainActivity a = open(R.id.im_tab_camera);
        RecyclerView strip = a.findViewById(R.id.rv_gallery);
        mobileDataOn();
        TelephonyManager tm = Phone.app().getSystemService(TelephonyManager.class);
        // This call runs after mobileDataOn and replaces the operator it set.
        shadowOf(tm).setNetworkOperator("23410"); // a carrier with several MMS APNs
        strip.getChildAt(1).findViewById(R.id.im_item_gallery_top).performClick();
        a.findViewById(R.id.im_sent).performClick();
        assertEquals(1, sentMms(a).realmGet$typeMMS());
        // The dialog title shows the library asked to auto-select an APN, and the send still
        // completes.
        assertEquals(a.getString(com.klinker.android.send_message.R.string.auto_select_apn),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("image/jpeg", part(1));
        assertNotNull(shadowOf(SmsManager.getDefault()).getLastSentMultimediaMessageParams()); // handed to the radio

        // Clearing the last params first lets the assertNotNull below prove that a second hand-off
        // took place.
        shadowOf(SmsManager.getDefault()).clearLastSentMultimediaMessageParams();
        shadowOf(tm).setNetworkOperator("99999"); // a carrier the library does not know
        strip.getChildAt(1).findViewById(R.id.im_item_gallery_top).performClick();
        a.findViewById(R.id.im_sent).performClick();
        assertEquals(1, sentMms(a).realmGet$typeMMS());
        assertEquals(a.getString(com.klinker.android.send_message.R.string.auto_select_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("image/jpeg", part(2));
        assertNotNull(shadowOf(SmsManager.getDefault()).getLastSentMultimediaMessageParams());
    }

    @Test
    public void viewReceivedMms() throws Exception {
        Phone.prepare(true);
        // The image is 120 s old and the audio 60 s old, so the audio is the newest row and the
        // image sits just above it.
        mms("image/png", 120);
        mms("audio/amr", 60);
        MainActivity a = open(0);
        ListView list = a.findViewById(R.id.lvContent);
        ShowMmsActivity show = tapMms(list, list.getCount() - 2);
        assertTrue(((ImageView) show.findViewById(R.id.im_show_mms)).getDrawable() != null);
        show.findViewById(R.id.im_save).performClick();
        // Saving broadcasts a media scan whose data uri is the saved file.
        Intent scan = shadowOf(Phone.app()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        File saved = new File(scan.getData().getPath());
        assertEquals(Environment.getExternalStorageDirectory() + "/Pictures", saved.getParent());
        assertTrue(saved.getName().endsWith(".png") && saved.length() > 0);

        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The create listener collects the shadow of every player made. The empty MediaInfo
        // answers for any data source, so preparing playback has information to work with.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        show = tapMms(list, list.getCount() - 1);
        // The audio view hides the save button.
        assertEquals(View.GONE, show.findViewById(R.id.im_save).getVisibility());
        show.findViewById(R.id.im_play).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        // This intent carries no extras, and the screen answers with the error toast and finishes.
        show = Robolectric.buildActivity(ShowMmsActivity.class, new Intent(a, ShowMmsActivity.class)).setup().get();
        assertEquals("Load error", ShadowToast.getTextOfLatestToast());
        assertTrue(show.isFinishing());
    }

    /** Anna Berg's conversation, with this tab of the + button open unless tab is 0. */
    static MainActivity open(int tab) throws Exception {
        MainActivity a = (MainActivity) Phone.launch();
        LaunchTest.openConversation(a, "Anna Berg");
        if (tab != 0) {
            // The ids are clicked in order, so + is open before the tab inside it is tapped.
            click(a, R.id.imTabTextAdd, tab);
        }
        return a;
    }

    static void click(Activity a, int... ids) throws Exception {
        for (int id : ids) {
            a.findViewById(id).performClick();
            // Settling after each click lets work posted by that click finish before the next view
            // is looked up.
            Phone.settle();
        }
    }

    static ShowMmsActivity tapMms(ListView list, int position) throws Exception {
        // getChildAt counts only laid-out children, so the adapter position is shifted by the
        // first visible position.
        list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.im_item_message_mms).performClick();
        // The intent started from the item is read from the application shadow and built into a
        // real ShowMmsActivity.
        return Robolectric.buildActivity(ShowMmsActivity.class, shadowOf(Phone.app()).getNextStartedActivity()).setup().get();
    }

    static void record(Dialog recorder) throws Exception {
        // The first tap on centerImage starts recording and the second stops it. In between, three
        // bytes are written to the recorder's file path under external storage, so the file is not
        // empty when recording stops.
        recorder.findViewById(R.id.centerImage).performClick();
        try (OutputStream mic = new FileOutputStream(Environment.getExternalStorageDirectory() + "/Android/data/recorder/iMessage.3gp")) {
            mic.write(new byte[]{1, 2, 3});
        }
        recorder.findViewById(R.id.centerImage).performClick();
    }

    /** The conversation's new last row, once the send-progress receiver added it. */
    static REJDFHSFVGSD sentMms(Activity a) throws Exception {
        ListView list = a.findViewById(R.id.lvContent);
        int before = list.getCount();
        // Polls for up to 10 s, settling and sleeping 20 ms on each pass, until a row is added. On
        // timeout it returns the existing last row without failing, leaving the caller's assert to
        // decide.
        for (long end = System.currentTimeMillis() + 10000; list.getCount() == before && System.currentTimeMillis() < end; ) {
            Phone.settle();
            Thread.sleep(20);
        }
        return (REJDFHSFVGSD) list.getItemAtPosition(list.getCount() - 1);
    }

    static void mms(String type, int age) throws Exception {
        ContentValues v = new ContentValues();
        v.put("address", "+15550101");
        // MMS dates are in seconds, so age means seconds before now.
        v.put("date", System.currentTimeMillis() / 1000 - age);
        Uri mms = Phone.app().getContentResolver().insert(Uri.parse("content://mms/inbox"), v);
        ContentValues p = new ContentValues();
        p.put("ct", type);
        // The part gets the same PNG bytes whatever ct says, audio/amr included.
        write(Phone.app().getContentResolver().insert(Uri.withAppendedPath(mms, "part"), p));
    }

    static Uri image() throws Exception {
        // An insert with empty ContentValues gives a new image uri, which write then fills.
        return write(Phone.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues()));
    }

    static Uri write(Uri uri) throws Exception {
        try (OutputStream out = Phone.app().getContentResolver().openOutputStream(uri)) {
            // Each stream gets a 40x30 ARGB bitmap compressed as PNG; PNG is lossless, so the
            // quality argument has no effect.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return uri;
    }

    static void draw(View board) {
        // A down at (10,10) and a move to (30,40) 5 ms later give the board exactly two points.
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 30, 40, 0));
    }

    static int swatch(Activity p, int id) {
        // Each swatch is a GradientDrawable, and the default colour of its colour state list is
        // the swatch colour.
        return ((GradientDrawable) ((ImageView) p.findViewById(id)).getDrawable()).getColor().getDefaultColor();
    }

    static void assertAttached(Activity a) throws Exception {
        // Settling first applies any posted visibility change before the check.
        Phone.settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_mms_image).getVisibility());
    }

    static void mobileDataOn() {
        TelephonyManager tm = Phone.app().getSystemService(TelephonyManager.class);
        // The same manager is registered for the default data subscription id, so code that asks
        // per subscription sees the data-enabled state set here.
        shadowOf(tm).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), tm);
        shadowOf(tm).setDataEnabled(true);
        shadowOf(tm).setNetworkOperator("20801"); // a carrier with one MMS APN
    }

    static String uri(View v) {
        // Reads the view's private mUri field through reflection; the view must have a uri, since
        // toString is called on the field.
        return ReflectionHelpers.getField(v, "mUri").toString();
    }

    /** The type of the phone's MMS's media part, or null. */
    static String part(int mms) {
        // The mms argument is the provider's MMS row id. Skipping the SMIL part leaves the media
        // part first, and null comes back when no part exists, as when a send never reached the
        // provider.
        try (Cursor c = Phone.app().getContentResolver().query(Uri.parse("content://mms/" + mms + "/part"),
                new String[]{"ct"}, "ct != 'application/smil'", null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
