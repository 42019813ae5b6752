/*
 * Checks how the app handles incoming messages under Robolectric, for three sources: an MMS filed
 * in the MMS provider, an SMS broadcast as raw deliver PDUs, and an MMS handed to
 * MmsFetchedReceiver. Each arrival leads to a started PopupNotificationService intent; runService
 * finds it among the app's started services and replays it into the controller held in the service
 * field, so one test's messages all reach the same service. Results are read from Realm through
 * RealmHelper, from the SMS provider and the shadow NotificationManager, and from the popup
 * windows. The first test also checks the media player, vibrator and wake lock.
 */
package com.dalmelix.imessage.applemessage.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dalmelix.imessage.applemessage.pro.asfwegg.GWEFWEFWC;
import com.dalmelix.imessage.applemessage.pro.gregergefc.MmsFetchedReceiver;
import com.dalmelix.imessage.applemessage.pro.herhefff.PopupNotificationService;
import com.dalmelix.imessage.applemessage.pro.herhefff.RealmHelper;
import com.dalmelix.imessage.applemessage.pro.kyghjdhs.ASDBSDVSD;
import com.dalmelix.imessage.applemessage.pro.mms.REJDFHSFVGSD;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.Phone;

@RunWith(RobolectricTestRunner.class)
public class IncomingMmsTest {
    /**
     * Seconds since the epoch, fixed when the class loads; every filed MMS uses it as its date,
     * and Realm is expected to hold NOW * 1000 milliseconds.
     */
    private static final long NOW = System.currentTimeMillis() / 1000;

    @After
    public void close() {
        Phone.close();
    }

    /**
     * Built on the first runService call and reused after that; JUnit makes a new test object for
     * each test, so each test starts with none.
     */
    private ServiceController<PopupNotificationService> service;

    /**
     * The phone files an MMS from number (a text part, or a picture when text is null), tells the
     * app, and runs the service the receiver starts.
     */
    long receiveMms(String number, String text) throws Exception {
        Uri uri = fileMms(number, text);
        // The action is the package name plus .MMS_RECEIVER, and setPackage limits delivery to
        // this app.
        Phone.app().sendBroadcast(new Intent(Phone.app().getPackageName() + ".MMS_RECEIVER").setPackage(Phone.app().getPackageName()));
        runService();
        // The MMS id is the last segment of the inserted URI, the same id the first test looks up
        // in Realm.
        return Long.parseLong(uri.getLastPathSegment());
    }

    /** The phone files an MMS from number in its inbox: a text part, or a picture when text is null. */
    static Uri fileMms(String number, String text) throws Exception {
        Application app = Phone.app();
        ContentValues mms = new ContentValues();
        mms.put("address", number);
        mms.put("date", NOW);
        Uri uri = app.getContentResolver().insert(Uri.parse("content://mms/inbox"), mms);
        ContentValues part = new ContentValues();
        part.put("ct", text != null ? "text/plain" : "image/png");
        // For a picture the text column is put as null, and the content type alone marks the part
        // as an image.
        part.put("text", text);
        Uri partUri = app.getContentResolver().insert(Uri.withAppendedPath(uri, "part"), part);
        if (text == null) {
            try (OutputStream out = app.getContentResolver().openOutputStream(partUri)) {
                // An 8x8 ARGB PNG is written through the part URI, and the try-with-resources
                // closes the stream.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return uri;
    }

    /** Runs the popup service as the app's receiver started it. */
    void runService() throws Exception {
        Application app = Phone.app();
        // Settles first so the broadcast has been handled before the started services are read.
        Phone.settle();
        if (service == null) {
            service = Robolectric.buildService(PopupNotificationService.class).create();
        }
        Intent started;
        // Pops started-service intents until one targets PopupNotificationService, skipping
        // others; if none is queued, started becomes null and the test fails with an exception.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(PopupNotificationService.class.getName()));
        // Replays the captured intent with flags 0 and start id 1.
        service.withIntent(started).startCommand(0, 1);
        Phone.settle();
    }

    /** The user leaves the app: it finishes and the phone destroys it. */
    static void leave(Activity a) {
        a.finish();
        // The popup tests call this first so that the message arrives with no activity on screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
    }

    /** An MMS from number arrives while the app is off screen; returns the popup it shows. */
    View popup(String number) throws Exception {
        // A picture MMS is used, and exactly one popup window is expected.
        receiveMms(number, null);
        List<View> views = windows();
        assertEquals(1, views.size());
        return views.get(0);
    }

    /** The popup windows on the screen. */
    static List<View> windows() {
        List<View> views = new ArrayList<>();
        // Of all views the shadow WindowManager holds, only those containing R.id.scroll are
        // counted as popups.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(Phone.app().getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (v.findViewById(R.id.scroll) != null) {
                views.add(v);
            }
        }
        return views;
    }

    static Notification notification() {
        NotificationManager nm = (NotificationManager) Phone.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up the app's notification by its fixed id; the result is null once the
        // notification is cancelled, which the notification test relies on.
        return shadowOf(nm).getNotification(402091);
    }

    @Test
    public void anMmsIsStoredItsConversationUpdatedTheSoundPlaysThePhoneVibratesAndTheScreenWakes() throws Exception {
        Phone.prepare(true);
        Activity a = Phone.launch();
        final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // The create listener captures the shadow of the player the app makes, so the test can
        // check that it reached STARTED.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
        Uri sound = android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_NOTIFICATION);
        // Gives the default notification sound 500 ms of media info so the shadow player can
        // prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a, sound), new ShadowMediaPlayer.MediaInfo(500, 0));

        long id = receiveMms("+15550177", "Here is the map");

        assertEquals("+15550177", LaunchTest.homeRows(a).get(0));
        RealmHelper realm = new RealmHelper();
        long threadId = realm.getThreadIdWithNumber("+15550177");
        // Realm keeps the conversation date in milliseconds, hence NOW * 1000.
        assertEquals(NOW * 1000, realm.itemThreadMessage(threadId).realmGet$date());
        // The stored message is found by thread, by the provider id and by typeMMS 2.
        REJDFHSFVGSD message = realm.getRealm().where(REJDFHSFVGSD.class).equalTo("threadId", threadId)
                .equalTo("id", id).equalTo("typeMMS", 2).findFirst();
        assertEquals("Here is the map", message.realmGet$body());
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        assertEquals(500, shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // The wake lock is held after the message and released by 15 s of looper time, so the
        // screen wake is timed.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void anSmsThePhoneDeliversIsFiledStoredFirstOnHomeAndShownInTheNotificationAndPopup() throws Exception {
        Phone.prepare(true);
        leave(Phone.launch());
        Application app = Phone.app();
        // Two PDUs from one number form a multipart SMS, delivered as SMS_DELIVER in 3gpp format;
        // the app is expected to join them into "On my way".
        app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION).setPackage(app.getPackageName())
                .putExtra("pdus", new Object[]{deliverPdu("+15550177", "On my "), deliverPdu("+15550177", "way")})
                .putExtra("format", "3gpp"));
        runService();

        long id;
        // Reading the provider inbox shows that the app filed the message itself, as unread (read
        // 0).
        try (Cursor inbox = app.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[]{"address", "body", "read", "_id"}, null, null, null)) {
            inbox.moveToFirst();
            assertEquals("+15550177 On my way 0", inbox.getString(0) + " " + inbox.getString(1) + " " + inbox.getInt(2));
            id = inbox.getLong(3);
        }
        // The provider id also finds the message body in Realm.
        assertEquals("On my way", new RealmHelper().getItemContentMessage(id, 0).realmGet$body());
        Notification n = notification();
        assertEquals("+15550177", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("On my way", n.extras.getString(Notification.EXTRA_TEXT));
        View popup = windows().get(0);
        assertEquals("+15550177", ((TextView) popup.findViewById(R.id.tvLayoutName)).getText().toString());
        assertEquals("On my way", ((TextView) popup.findViewById(R.id.tvLayoutContent)).getText().toString());
        // After a relaunch the item at the header count, the first conversation, belongs to this
        // sender.
        ListView home = Phone.launch().findViewById(R.id.lvFragmentHome);
        ASDBSDVSD first = (ASDBSDVSD) home.getItemAtPosition(home.getHeaderViewsCount());
        assertEquals("+15550177 On my way", first.realmGet$number() + " " + first.realmGet$body());
    }

    /** An SMS-DELIVER PDU (3GPP TS 23.040) from an international number, its text in UCS-2. */
    static byte[] deliverPdu(String number, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // Drops the + and pads an odd digit count with F so the digits pair into semi-octets;
        // +15550177 gives eight digits and no pad.
        String digits = number.substring(1) + (number.length() % 2 == 0 ? "F" : "");
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER, no more messages
        // The address length counts digits, not bytes: 8 for +15550177.
        pdu.write(number.length() - 1);
        pdu.write(0x91); // international
        // Each digit pair is written low digit first, so "15" becomes the byte 0x51.
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00); // protocol identifier
        pdu.write(0x08); // UCS-2
        pdu.write(new byte[]{0x62, 0x21, 0x71, 0x41, 0, 0, 0}, 0, 7); // sent 2026-12-17 14:00:00 UTC
        // UCS-2 text is written as UTF-16BE, and for UCS-2 the length byte counts octets: "way" is
        // 6.
        byte[] text16 = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(text16.length);
        pdu.write(text16, 0, text16.length);
        return pdu.toByteArray();
    }

    @Test
    public void anMmsTheLibraryFetchedBringsUpItsNotification() throws Exception {
        Phone.prepare(true);
        Phone.launch();
        Uri mms = fileMms("+15550101", null);
        // The receiver runs on its own thread, which is joined before the service runs.
        Thread library = new Thread(() -> new MmsFetchedReceiver().onMessageReceived(Phone.app(), mms));
        library.start();
        library.join();
        runService();
        // +15550101 is titled Anna Berg, and a picture-only MMS carries a placeholder line as its
        // text.
        assertEquals("Anna Berg", notification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("this is mms messenger", notification().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void theNotificationShowsTheSenderAndTextOpensTheConversationAndOpeningItClearsIt() throws Exception {
        Phone.prepare(true);
        MainActivity a = (MainActivity) Phone.launch();
        receiveMms("+15550101", null);

        Notification n = notification();
        assertEquals("Anna Berg", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("this is mms messenger", n.extras.getString(Notification.EXTRA_TEXT));
        // With the app on screen, only the notification appears and no popup.
        assertTrue(windows().isEmpty());
        // The tap intent is saved before the notification is cleared so it can be replayed later.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();

        LaunchTest.openConversation(a, "Anna Berg");
        // Opening that conversation in the app cancels the notification.
        assertNull(notification());

        // Replaying the saved tap opens the conversation: state layout 2, with Anna Berg in the
        // tab title.
        MainActivity opened = (MainActivity) Phone.start(tap);
        assertEquals(2, opened.getStateLayout());
        assertEquals("Anna Berg", ((TextView) opened.findViewById(R.id.tvTabContent)).getText().toString());
    }

    @Test
    public void thePopupShowsOverTheWallpaperHidesOnCloseOrAfter15sAndAPullOpensQuickReply() throws Exception {
        Phone.prepare(true);
        leave(Phone.launch());
        View popup = popup("+15550123");
        assertEquals("+15550123", ((TextView) popup.findViewById(R.id.tvLayoutName)).getText().toString());
        assertEquals("This is mms Messenger", ((TextView) popup.findViewById(R.id.tvLayoutContent)).getText().toString());
        // The wallpaper behind the card is drawn at the full screen width.
        assertEquals(popup.getResources().getDisplayMetrics().widthPixels,
                ((ImageView) popup.findViewById(R.id.im_background)).getDrawable().getIntrinsicWidth());

        popup.findViewById(R.id.imLayoutClose).performClick();
        assertTrue(windows().isEmpty());

        popup("+15550123");
        // At 14 s the popup is still up, and 2 s more (16 s in all) removes it, bracketing a 15 s
        // timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertEquals(1, windows().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(windows().isEmpty());

        popup = popup("+15550123");
        // Pulling the card down starts the GWEFWEFWC activity with the conversation's thread id.
        pullDown(popup.findViewById(R.id.scroll));
        Intent quick = shadowOf(Phone.app()).getNextStartedActivity();
        assertEquals(GWEFWEFWC.class.getName(), quick.getComponent().getClassName());
        assertEquals(new RealmHelper().getThreadIdWithNumber("+15550123"), quick.getLongExtra("thread_id", -1));
        // A close during the fade still leaves no window after 1 s.
        popup.findViewById(R.id.imLayoutClose).performClick(); // during the fade
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(windows().isEmpty());
    }

    /** A finger drags the popup's card down and lifts. */
    static void pullDown(View scroll) throws Exception {
        long t = SystemClock.uptimeMillis();
        // Down at y=20, moves every 20 px from 40 to 300 with event time t+y, then up at 300 after
        // 400 ms: a 280 px drag.
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 300; y += 20) {
            scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 300, 0));
        Phone.settle();
    }

    @Test
    public void quickReplyShowsTheConversationAndRepliesToItsNumber() throws Exception {
        Phone.prepare(true);
        leave(Phone.launch());
        pullDown(popup("+15550123").findViewById(R.id.scroll));
        // Starts the activity the pull requested, using the captured intent.
        Activity quick = Phone.start(shadowOf(Phone.app()).getNextStartedActivity());

        ListView list = quick.findViewById(R.id.lv_message_resent);
        // The quick reply list shows three entries for this conversation.
        assertEquals(3, list.getCount());
        assertNotNull(((ImageView) quick.findViewById(R.id.im_wallpaper)).getDrawable());
        ((EditText) quick.findViewById(R.id.edtTabText)).setText("Almost there");
        quick.findViewById(R.id.im_sent).performClick();
        // Polls up to 200 times at 10 ms, about 2 s, until the shadow SmsManager records the sent
        // text.
        for (int i = 0; i < 200 && shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() == null; i++) {
            Thread.sleep(10);
        }
        assertEquals("+15550123", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("Almost there", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());

        // Closing finishes the quick reply activity.
        quick.findViewById(R.id.im_close).performClick();
        assertTrue(quick.isFinishing());
    }
}
