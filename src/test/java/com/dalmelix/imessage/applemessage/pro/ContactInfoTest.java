/*
 * Checks three things: the contact info screen reached from a conversation, the per-number silent
 * switch, and the renaming of conversations when contacts change. Each test prepares a fresh
 * seeded phone with permissions granted, launches to MainActivity and drives it with clicks and
 * back presses. Phone.settle follows each step that starts background work, so its posted results
 * are on screen before the asserts. Started intents are read from the shadow application, so the
 * call, edit and create screens are checked as intents and never opened.
 */
package com.dalmelix.imessage.applemessage.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmelix.imessage.applemessage.pro.herhefff.AppPreferences;
import com.dalmelix.imessage.applemessage.pro.herhefff.PopupNotificationService;
import com.dalmelix.imessage.applemessage.pro.herhefff.RealmHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import host.Phone;

@RunWith(RobolectricTestRunner.class)
public class ContactInfoTest {

    /**
     * Phone.close resets the phone's provider store after every test, so one test's inserts and
     * deletes do not reach the next.
     */
    @After
    public void close() {
        Phone.close();
    }

    /** Opens, from home, the conversation whose row shows this name, then its info screen. */
    private static void openInfo(MainActivity a, String row) throws Exception {
        // LaunchTest.openConversation picks the home row by its shown text. The info tap then
        // needs a settle before the caller reads the contact fields.
        LaunchTest.openConversation(a, row);
        a.findViewById(R.id.imTabContentInfo).performClick();
        Phone.settle();
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void infoScreenShowsTheContactCallsOpensTheContactAppAndBackReturns() throws Exception {
        Phone.prepare(true);
        MainActivity a = (MainActivity) Phone.launch();
        openInfo(a, "Anna Berg");
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutContact).getVisibility());
        assertEquals("Anna Berg", text(a, R.id.tvFragmentContactName));
        assertEquals("+15550101", text(a, R.id.tvFragmentContactNumber));
        // no photo: the theme's placeholder
        assertNotNull(((ImageView) a.findViewById(R.id.imFragmentContact)).getDrawable());

        a.findViewById(R.id.imFragmentContentCall).performClick();
        // getNextStartedActivity removes and returns the oldest recorded start, so each call
        // consumes the intent of the tap just made.
        Intent call = shadowOf(Phone.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Decoding makes the check hold whether or not the '+' of the number is percent-encoded in
        // the tel: URI.
        assertEquals("tel:+15550101", Uri.decode(call.getData().toString()));

        a.findViewById(R.id.imFragmentContentInfo).performClick();
        Intent edit = shadowOf(Phone.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(ContactsContract.Contacts.getLookupUri(1, "1"), edit.getData());
        // With no selection every row of the phone table is deleted. The number then matches no
        // contact, and the next info tap is expected to start nothing.
        a.getContentResolver().delete(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null);
        a.findViewById(R.id.imFragmentContentInfo).performClick(); // no contact has the number now
        assertNull(shadowOf(Phone.app()).getNextStartedActivity());

        // Back from the contact screen lands on the conversation, not on home.
        a.findViewById(R.id.llTabContactBack).performClick();
        Phone.settle();
        assertEquals(View.GONE, a.findViewById(R.id.layoutContact).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutContent).getVisibility());

        // Back leaves the conversation for home, where a number without a contact is listed by the
        // number itself.
        a.onBackPressed();
        openInfo(a, "+15550123");
        assertEquals("+15550123", text(a, R.id.tvFragmentContactNumber));
        // For a number with no contact, the info button is expected to ask to create one:
        // SHOW_OR_CREATE_CONTACT with EXTRA_FORCE_CREATE set.
        a.findViewById(R.id.imFragmentContentInfo).performClick();
        Intent create = shadowOf(Phone.app()).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, create.getAction());
        assertEquals("tel:+15550123", create.getData().toString());
        assertTrue(create.getBooleanExtra(ContactsContract.Intents.EXTRA_FORCE_CREATE, false));
    }

    @Test
    public void silentSwitchBlocksTheNumberAndItsMmsMakesNoSoundOrVibration() throws Exception {
        Phone.prepare(true);
        MainActivity a = (MainActivity) Phone.launch();
        openInfo(a, "Anna Berg");
        ImageView silent = a.findViewById(R.id.im_silent);
        // The first tap turns the switch on and stores this number as the block list's only entry.
        silent.performClick();
        assertEquals(R.drawable.switch_on, shadowOf(silent.getDrawable()).getCreatedFromResId());
        assertEquals(Collections.singletonList("+15550101"), AppPreferences.init(a).getArrSmsBlock());

        // the list is kept: the screen opened again shows the switch on
        a.onBackPressed();
        // Two back presses go from the info screen to the conversation and then to home. After
        // reopening, the same ImageView is checked, so the test expects the screen's views to be
        // reused and to reflect the stored list.
        a.onBackPressed();
        openInfo(a, "Anna Berg");
        assertEquals(R.drawable.switch_on, shadowOf(silent.getDrawable()).getCreatedFromResId());

        List<Object> players = new ArrayList<>();
        // Every MediaPlayer the app creates is collected, so zero players means no notification
        // sound was even set up, not just that none was played.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Registers the default notification sound with the shadow player (100 ms long, no
        // preparation delay), so a player given that source can prepare instead of failing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a, Settings.System.DEFAULT_NOTIFICATION_URI, null),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        Vibrator vibrator = (Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE);
        receiveMms("Photo from Anna");
        assertEquals(0, players.size());
        // The shadow vibrator reports the duration of its last vibration; 0 means it never
        // vibrated.
        assertEquals(0, shadowOf(vibrator).getMilliseconds());

        // A second tap turns the switch off and empties the block list. The next MMS is then
        // expected to create one player and vibrate for 500 ms.
        silent.performClick();
        assertEquals(R.drawable.switch_off, shadowOf(silent.getDrawable()).getCreatedFromResId());
        assertEquals(Collections.emptyList(), AppPreferences.init(a).getArrSmsBlock());
        receiveMms("Another one");
        assertEquals(1, players.size());
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
    }

    /** An MMS from Anna arrives: the phone files it in mms/inbox and tells the app. */
    private static void receiveMms(String text) throws Exception {
        // The message row is inserted first because its returned URI, carrying the new row's id,
        // is the parent under which the text part is stored.
        ContentValues mms = new ContentValues();
        mms.put("address", "+15550101");
        Uri uri = Phone.app().getContentResolver().insert(Uri.parse("content://mms/inbox"), mms);
        ContentValues part = new ContentValues();
        part.put("ct", "text/plain");
        part.put("text", text);
        Phone.app().getContentResolver().insert(Uri.withAppendedPath(uri, "part"), part);
        // setPackage restricts the package-specific action to the app's own receiver; settle then
        // lets that receiver's work finish.
        Phone.app().sendBroadcast(new Intent(Phone.app().getPackageName() + ".MMS_RECEIVER")
                .setPackage(Phone.app().getPackageName()));
        Phone.settle();
    }

    @Test
    public void contactChangesWhileThePopupServiceRunsRenameTheConversations() throws Exception {
        Phone.prepare(true);
        MainActivity a = (MainActivity) Phone.launch();
        // Only onCreate runs. The renaming checked below is expected to happen while this created
        // service exists.
        Robolectric.buildService(PopupNotificationService.class).create();

        ContentValues anna = new ContentValues();
        anna.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "Anna Lind");
        anna.put("photo_uri", "/photos/anna.png");
        // With no selection the update changes the name and photo_uri of every phone row; the
        // expected home list shows one renamed conversation.
        a.getContentResolver().update(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, anna, null, null);
        ContentValues shop = new ContentValues();
        shop.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "Parcel Shop");
        // The number is stored formatted as +1 555-0177, yet it is expected to name the
        // conversation of +15550177, so the match has to look past spaces and dashes.
        shop.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "+1 555-0177");
        a.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, shop);
        Phone.settle();

        // Expected home order: the number still without a contact, then the renamed contact, then
        // the new one. Only the shown text changes, not the threads.
        assertEquals(Arrays.asList("+15550123", "Anna Lind", "Parcel Shop"), LaunchTest.homeRows(a));
        RealmHelper store = new RealmHelper();
        // Thread 1 is expected to belong to the renamed contact, with its stored photo URI taken
        // from the updated contact row. The helper's Realm is closed after the read.
        assertEquals("/photos/anna.png", store.itemThreadMessage(1).realmGet$uriPhoto());
        store.closeRealm();
    }
}
