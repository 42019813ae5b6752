/*
 * Robolectric tests of sending text from a conversation and from the new-message screen. Each test
 * calls start, which prepares a phone with permissions and launches MainActivity into field a.
 * radio is the shadow of the default SmsManager: through it the tests read what was handed to the
 * radio and fire its sent intents. Results are checked in the app's lists and in the platform SMS
 * provider through phoneType and count, while waitFor polls for work done in the background.
 */
package com.dalmelix.imessage.applemessage.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmelix.imessage.applemessage.pro.asfwegg.RecorderDialog;
import com.dalmelix.imessage.applemessage.pro.kyghjdhs.ASDBSDVSD;
import com.dalmelix.imessage.applemessage.pro.kyghjdhs.ContactItem;
import com.dalmelix.imessage.applemessage.pro.mms.REJDFHSFVGSD;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import host.Phone;

@RunWith(RobolectricTestRunner.class)
public class SendSmsTest {
    private MainActivity a;
    /**
     * JUnit creates a new instance for each test, so this shadow is fetched again for every test.
     */
    private final ShadowSmsManager radio = shadowOf(SmsManager.getDefault());

    @After
    public void close() {
        Phone.close();
    }

    @Test
    public void conversationSendShowsSendingThenSentOrFailed() throws Exception {
        start();
        ListView chat = open(1); // Anna Berg
        EditText box = a.findViewById(R.id.edtTabText);
        box.setText("See you there");
        a.findViewById(R.id.im_sent).performClick();
        assertEquals("", box.getText().toString());
        // Two seeded messages plus the one just sent make three rows.
        waitFor(() -> chat.getCount() == 3);
        assertEquals("+15550101", radio.getLastSentTextMessageParams().getDestinationAddress());
        // In the platform's SMS type values, 4 is outbox, 2 is sent and 5 is failed. The row stays
        // at 4 until the sent intent reports back.
        assertEquals(4, phoneType("See you there"));
        assertEquals(View.VISIBLE, row(chat, 2).findViewById(R.id.tv_sending).getVisibility());
        ListView home = a.findViewById(R.id.lvFragmentHome);
        ASDBSDVSD thread = (ASDBSDVSD) home.getItemAtPosition(home.getHeaderViewsCount());
        assertEquals("See you there", thread.realmGet$body());
        // The home thread takes both the body and the exact date of the newest message.
        assertEquals(message(chat, 2).realmGet$date(), thread.realmGet$date());

        // Firing the sent PendingIntent with RESULT_OK moves the message to type 2, both in the
        // provider and in the chat row.
        radio.getLastSentTextMessageParams().getSentIntent().send(a, Activity.RESULT_OK, null);
        Phone.settle();
        assertEquals(2, phoneType("See you there"));
        assertEquals(2, message(chat, 2).realmGet$type());

        // 170 characters are more than the 160 GSM-7 characters of one SMS, so the text is split
        // into two parts.
        String longText = new String(new char[170]).replace('\0', 'x');
        box.setText(longText);
        a.findViewById(R.id.im_sent).performClick();
        waitFor(() -> chat.getCount() == 4);
        assertEquals("+15550101", radio.getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertEquals(2, radio.getLastSentMultipartTextMessageParams().getParts().size());
        // Failing only the first part's intent is enough to mark the whole message failed, with
        // type 5.
        radio.getLastSentMultipartTextMessageParams().getSentIntents().get(0)
                .send(a, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
        Phone.settle();
        assertEquals(5, phoneType(longText));
        assertEquals(5, message(chat, 3).realmGet$type());
        ImageView error = row(chat, 3).findViewById(R.id.im_send_false);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertNotNull(error.getDrawable());

        String cyrillic = new String(new char[100]).replace('\0', '\u0436'); // over 70 UCS-2 characters
        box.setText(cyrillic);
        a.findViewById(R.id.im_sent).performClick();
        waitFor(() -> chat.getCount() == 5);
        // Joining the parts must give back the full text, so the split loses no characters.
        assertEquals(cyrillic, String.join("", radio.getLastSentMultipartTextMessageParams().getParts()));
    }

    @Test
    public void emptyBoxRecordsNoRecipientWarnsLongTextCounts() throws Exception {
        start();
        open(0);
        // With an empty box, the send button opens the recorder instead of sending.
        a.findViewById(R.id.im_sent).performClick();
        Dialog recorder = ShadowDialog.getLatestDialog();
        assertTrue(recorder instanceof RecorderDialog && recorder.isShowing());
        recorder.dismiss();

        EditText box = a.findViewById(R.id.edtTabText);
        TextView count = a.findViewById(R.id.tvCountText);
        // The counter appears from 81 characters and shows the length; at 80 characters it hides
        // again.
        box.setText(new String(new char[81]).replace('\0', 'a'));
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("81", count.getText().toString());
        box.setText(new String(new char[80]).replace('\0', 'a'));
        assertEquals(View.GONE, count.getVisibility());

        // Back leaves the conversation, and the new-message screen then opens with no recipient.
        a.onBackPressed();
        Phone.settle();
        a.findViewById(R.id.imTabNewSms).performClick();
        Phone.settle();
        box.setText("hello");
        a.findViewById(R.id.im_sent).performClick();
        Phone.settle();
        assertEquals("Enter number. Please.", ShadowToast.getTextOfLatestToast());
        // With no recipient, the text stays in the box and nothing is written to the outbox.
        assertEquals("hello", box.getText().toString());
        assertEquals(0, count("content://sms/outbox"));
    }

    @Test
    public void newMessageSuggestsResolvesAndSendsToEveryRecipient() throws Exception {
        start();
        a.findViewById(R.id.imTabNewSms).performClick();
        EditText to = a.findViewById(R.id.edtTabNewContact);
        EditText box = a.findViewById(R.id.edtTabText);
        ListView contacts = a.findViewById(R.id.listViewContact);
        ListView thread = a.findViewById(R.id.listViewMessage);
        to.setText("Anna Berg,"); // before the contacts have loaded
        // Typing in the box and settling lets the contact load finish; the box is then cleared
        // before the real steps.
        box.setText("H");
        Phone.settle();
        box.setText("");
        to.requestFocus();
        to.setText("Ann");
        // Only the seeded named contact matches the prefix "Ann".
        assertEquals(1, contacts.getCount());
        assertEquals("Anna Berg", ((ContactItem) contacts.getItemAtPosition(0)).getName());
        contacts.performItemClick(null, 0, 0);
        // Picking a suggestion replaces the typed prefix with the full name and a trailing comma.
        assertEquals("Anna Berg,", to.getText().toString());
        box.requestFocus();
        box.setText("H");
        Phone.settle();
        // With one known recipient, typing in the box shows that contact's existing thread, here
        // with two messages.
        assertEquals(View.VISIBLE, thread.getVisibility());
        assertEquals(2, thread.getCount());

        to.requestFocus();
        to.setText("+15550177");
        box.requestFocus();
        box.setText("Hi");
        Phone.settle();
        assertEquals(1, thread.getCount());
        to.requestFocus();
        to.setText("Anna Berg,,+15550177");
        box.requestFocus();
        // Moving focus to the box appends a comma, and the empty entry between the two commas is
        // kept.
        assertEquals("Anna Berg,,+15550177,", to.getText().toString());
        box.setText("Hi all");
        Phone.settle();
        // With two recipients no single thread is shown, so the list has no adapter.
        assertNull(thread.getAdapter());
        a.findViewById(R.id.im_sent).performClick();
        Phone.settle();
        // After the send, state layout 0 is the home layout; state 1, checked below, is the
        // new-message layout.
        assertEquals(0, a.getStateLayout());
        // The number is sent to second, so it becomes the newest home row.
        waitFor(() -> LaunchTest.homeRows(a).get(0).equals("+15550177"));
        assertEquals("Anna Berg", LaunchTest.homeRows(a).get(1));
        Cursor c = Phone.app().getContentResolver().query(Uri.parse("content://sms/outbox"),
                new String[]{"address", "date"}, "body = ?", new String[]{"Hi all"}, "date");
        assertTrue(c.moveToNext() && c.getString(0).equals("+15550101"));
        long first = c.getLong(1);
        assertTrue(c.moveToNext() && c.getString(0).equals("+15550177"));
        // In date order the named contact's number comes first and the other at least 5000 ms
        // later, so the sends are spaced apart per recipient.
        assertTrue(c.getLong(1) - first >= 5000);
        c.close();

        a.findViewById(R.id.imTabNewSms).performClick();
        Phone.settle();
        assertEquals(1, a.getStateLayout());
        a.findViewById(R.id.tvTabNewCancel).performClick();
        Phone.settle();
        assertEquals(0, a.getStateLayout());
    }

    private void start() throws Exception {
        Phone.prepare(true);
        a = (MainActivity) Phone.launch();
    }

    private ListView open(int row) throws Exception {
        ListView home = a.findViewById(R.id.lvFragmentHome);
        // Adding the header count makes row 0 the first thread.
        home.performItemClick(null, home.getHeaderViewsCount() + row, 0);
        Phone.settle();
        return a.findViewById(R.id.lvContent);
    }

    private static REJDFHSFVGSD message(ListView chat, int i) {
        return (REJDFHSFVGSD) chat.getItemAtPosition(i);
    }

    private static View row(ListView chat, int i) {
        // Building a fresh view from the adapter, with no view to reuse, reflects the row's
        // current data even if the list has not laid it out again.
        return chat.getAdapter().getView(i, null, chat);
    }

    private static int phoneType(String body) {
        // Reads the type of the first provider row whose body matches.
        Cursor c = Phone.app().getContentResolver().query(Uri.parse("content://sms"), new String[]{"type"}, "body = ?", new String[]{body}, null);
        c.moveToFirst();
        int type = c.getInt(0);
        c.close();
        return type;
    }

    private static int count(String uri) {
        Cursor c = Phone.app().getContentResolver().query(Uri.parse(uri), null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Waits up to 15 s, failing with "timed out", and settles and sleeps 20 ms on each pass;
        // once the condition holds, one more settle runs.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Phone.settle();
            Thread.sleep(20);
        }
        Phone.settle();
    }
}
