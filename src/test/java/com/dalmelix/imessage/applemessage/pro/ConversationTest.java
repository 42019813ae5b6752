/*
 * Tests the conversation screen of MainActivity: opening a thread, per-day date lines, marking
 * read, copy and delete by long press, the drag that slides bubbles aside, drafts, back navigation
 * and conversations opened from outside the app. Each test prepares a fresh seeded phone, may add
 * SMS rows before launching, then opens a conversation through LaunchTest helpers. Rows are
 * checked by asking the list's adapter for a new view and for its item at a position. The phone's
 * SMS store is queried directly to confirm what the app changed there. Phone.settle follows each
 * step that starts background work.
 */
package com.dalmelix.imessage.applemessage.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmelix.imessage.applemessage.pro.mms.REJDFHSFVGSD;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import host.Phone;

@RunWith(RobolectricTestRunner.class)
public class ConversationTest {

    @After
    public void close() {
        Phone.close();
    }

    @Test
    public void tappingARowShowsItsMessagesByDayAndMarksThemRead() throws Exception {
        Phone.prepare(true);
        // Both added messages fall on one calendar day two days back. The sent one is at 10 h with
        // the current minutes and the reply an hour later at 11 h, so neither crosses midnight.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -2);
        day.set(Calendar.HOUR_OF_DAY, 10);
        long sent = day.getTimeInMillis();
        sms("sent", "+15550177", sent, 1, "Thanks!");
        // The reply is filed unread (read 0) in the inbox; opening the conversation is expected to
        // mark it read.
        sms("inbox", "+15550177", sent + 3600000L, 0, "Rate our delivery?");
        MainActivity a = (MainActivity) Phone.launch();

        LaunchTest.openConversation(a, "+15550177");
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutContent).getVisibility());
        assertEquals("+15550177", text(a, R.id.tvTabContent));
        assertNotNull(((ImageView) a.findViewById(R.id.imTabContent)).getDrawable());
        assertEquals(Arrays.asList("Your parcel has been delivered.", "Thanks!", "Rate our delivery?"), bodies(a));
        // Per row, in display order: a date line appears only where the day changes from the row
        // before (the seeded message, then the first of the two-day-old pair). A sent bubble
        // appears only for the message filed in sent.
        boolean[] dateLine = {true, true, false};
        boolean[] sentBubble = {false, true, false};
        for (int i = 0; i < 3; i++) {
            View row = row(a, i);
            assertEquals(dateLine[i], row.findViewById(R.id.tv_item_message_date).getVisibility() == View.VISIBLE);
            // rl_item_message_change exists only in the sent row layout, so finding it tells sent
            // rows from received ones.
            assertEquals(sentBubble[i], row.findViewById(R.id.rl_item_message_change) != null);
            // hh:mm is the 12-hour clock with no AM/PM marker, so a message at 23:05 shows 11:05.
            assertEquals(new SimpleDateFormat("hh:mm").format(message(a, i).realmGet$date()),
                    ((TextView) row.findViewById(R.id.tv_item_message_time)).getText().toString());
        }

        // Marking read reaches the provider asynchronously, so the unread count is polled every 20
        // ms for up to 5 s. The assert after the loop turns a timeout into a failure.
        long deadline = System.currentTimeMillis() + 5000;
        while (unread("+15550177") > 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(0, unread("+15550177"));
        a.onBackPressed();
        Phone.settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutHome).getVisibility());
        // INVISIBLE rather than GONE: the new-message marker keeps its space in the row.
        assertEquals(View.INVISIBLE, homeRow(a, "+15550177").findViewById(R.id.imHomeNewMessage).getVisibility());
    }

    @Test
    public void longPressCopiesAndDeletesMessagesAndTheLastClosesTheConversation() throws Exception {
        Phone.prepare(true);
        MainActivity a = (MainActivity) Phone.launch();
        LaunchTest.openConversation(a, "Anna Berg");

        View cover = a.findViewById(R.id.viewGoneLayoutCopyContent);
        // The touch point on the cover is recorded first. The copy box is then placed up and to
        // the left of it by its own dimensions, e.g. left margin 150 minus width_layout_copy.
        cover.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 150, 300));
        // longPress calls the list's long-click listener with a freshly built row; row 1 here is
        // the second message.
        longPress(a, 1);
        View box = a.findViewById(R.id.llCopyDelContent);
        assertEquals(View.VISIBLE, box.getVisibility());
        RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams) box.getLayoutParams();
        assertEquals(150 - (int) a.getResources().getDimension(R.dimen.width_layout_copy), at.leftMargin);
        assertEquals(300 - (int) a.getResources().getDimension(R.dimen.height_layout_copy), at.topMargin);
        a.findViewById(R.id.tvCopyContent).performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the pressed message's body on the clipboard and hides the box.
        assertEquals("Yes, 10 am at the lake.", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(View.GONE, box.getVisibility());

        longPress(a, 0);
        // Deleting removes the message both from the list and from the phone's SMS store.
        a.findViewById(R.id.tvDelContent).performClick();
        Phone.settle();
        assertEquals(Arrays.asList("Yes, 10 am at the lake."), bodies(a));
        assertEquals(Arrays.asList("Yes, 10 am at the lake."), phoneBodies("+15550101"));

        longPress(a, 0);
        // Deleting the last message is expected to close the conversation and return home. Its row
        // is gone there, and the store holds no message for the number.
        a.findViewById(R.id.tvDelContent).performClick();
        Phone.settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutHome).getVisibility());
        assertEquals(Arrays.asList("+15550123", "+15550177"), LaunchTest.homeRows(a));
        assertTrue(phoneBodies("+15550101").isEmpty());
    }

    @Test
    public void draggingLeftSlidesTheSentBubblesAsideUntilLifted() throws Exception {
        Phone.prepare(true);
        MainActivity a = (MainActivity) Phone.launch();
        ListView home = a.findViewById(R.id.lvFragmentHome);
        // performItemClick positions count the header views, so the header count is added to the
        // row's index among homeRows.
        int anna = home.getHeaderViewsCount() + LaunchTest.homeRows(a).indexOf("Anna Berg");
        home.performItemClick(null, anna, anna);
        View strip = a.findViewById(R.id.viewTouchContent);
        // The first drag comes right after the tap, with no settle, so it meets a conversation
        // whose messages are not loaded yet. It must not fail, and settle then loads them.
        strip.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 300, 100)); // before her messages load
        strip.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 260, 100));
        strip.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 260, 100));
        Phone.settle();

        strip.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 300, 100));
        strip.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 260, 100));
        // The drag runs from x 300 to x 260, 40 px left. It is expected to put the sent bubble's
        // left margin at -20 and each time label's right margin 20 px past margin_text_date,
        // received rows included.
        float base = a.getResources().getDimension(R.dimen.margin_text_date);
        View sent = row(a, 1);
        assertEquals(-20, margins(sent, R.id.rl_item_message_change).leftMargin);
        assertEquals((int) (20 + base), margins(sent, R.id.tv_item_message_time).rightMargin);
        assertEquals((int) (20 + base), margins(row(a, 0), R.id.tv_item_message_time).rightMargin);

        // Lifting the finger puts both margins back to their resting values. Rows are rebuilt from
        // the adapter, so they show its current state.
        strip.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 260, 100));
        assertEquals(0, margins(row(a, 1), R.id.rl_item_message_change).leftMargin);
        assertEquals((int) base, margins(row(a, 1), R.id.tv_item_message_time).rightMargin);
    }

    @Test
    public void unsentTextIsKeptAsADraftAndPutBackOnReopening() throws Exception {
        Phone.prepare(true);
        MainActivity a = (MainActivity) Phone.launch();
        LaunchTest.openConversation(a, "Anna Berg");
        EditText box = a.findViewById(R.id.edtTabText);
        // Text left unsent is cleared from the shared input box on leaving and put back when the
        // same conversation opens again. The home row's preview keeps showing the last real
        // message, not the draft.
        box.setText("See you there");
        a.onBackPressed();
        Phone.settle();
        assertEquals("", box.getText().toString());

        LaunchTest.openConversation(a, "Anna Berg");
        assertEquals("See you there", box.getText().toString());
        assertEquals(Arrays.asList("Are we still on for Saturday?", "Yes, 10 am at the lake."), bodies(a));
        assertEquals("Yes, 10 am at the lake.", text(homeRow(a, "Anna Berg"), R.id.tvHomeContent));
    }

    @Test
    public void backReturnsHomeAndInfoOpensTheContact() throws Exception {
        Phone.prepare(true);
        MainActivity a = (MainActivity) Phone.launch();
        LaunchTest.openConversation(a, "Anna Berg");

        // Info then back returns to the conversation; the back arrow in the conversation's tab bar
        // goes home and hides the conversation layout.
        a.findViewById(R.id.imTabContentInfo).performClick();
        Phone.settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutContact).getVisibility());
        assertEquals("Anna Berg", text(a, R.id.tvFragmentContactName));
        a.onBackPressed();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutContent).getVisibility());

        a.findViewById(R.id.llTabContentBack).performClick();
        Phone.settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutHome).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layoutContent).getVisibility());
    }

    @Test
    public void anAddressOrANotificationFromOutsideOpensItsConversation() throws Exception {
        Phone.prepare(true);
        MainActivity a = (MainActivity) Phone.launch();

        // onNewIntent is called on the running activity, as when another app sends it an smsto:
        // address. A number with an existing conversation opens that conversation.
        a.onNewIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:+15550177")));
        Phone.settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutContent).getVisibility());
        assertEquals("+15550177", text(a, R.id.tvTabContent));
        assertEquals(Arrays.asList("Your parcel has been delivered."), bodies(a));

        // the app was left in that conversation: a new number opens the new-message screen alone
        a.onNewIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:+15550999")));
        Phone.settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutNewSms).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layoutContent).getVisibility());
        // The recipient field is expected to hold the number followed by a comma.
        assertEquals("+15550999,", text(a, R.id.edtTabNewContact));
        a.onBackPressed();
        Phone.settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutHome).getVisibility());

        // the phone has the number's address but no longer its conversation: a new message too
        a.getContentResolver().delete(Uri.parse("content://sms"), "address = ?", new String[]{"+15550177"});
        // The same address now has no messages, so it is expected to open the new-message screen
        // instead of a conversation.
        a.onNewIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:+15550177")));
        Phone.settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutNewSms).getVisibility());
        a.onBackPressed();
        Phone.settle();

        // a notification tap starts the app anew (NEW_TASK | CLEAR_TASK) with the thread's id
        Intent tap = new Intent(a, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra("thread_id", a.realmController.getThreadIdWithNumber("+15550101"));
        // Phone.start builds a new activity, so the checks use b. The thread_id extra alone is
        // expected to select the conversation, showing the contact's name and both its messages.
        MainActivity b = (MainActivity) Phone.start(tap);
        assertEquals(View.VISIBLE, b.findViewById(R.id.layoutContent).getVisibility());
        assertEquals("Anna Berg", text(b, R.id.tvTabContent));
        assertEquals(2, bodies(b).size());
    }

    /**
     * box names the SMS folder in the URI, e.g. sent or inbox; read is 1 or 0.
     */
    private static void sms(String box, String address, long date, int read, String body) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("date", date);
        values.put("read", read);
        values.put("body", body);
        Phone.app().getContentResolver().insert(Uri.parse("content://sms/" + box), values);
    }

    private static int unread(String address) {
        // Counts only inbox rows of this address still marked unread.
        Cursor c = Phone.app().getContentResolver().query(Uri.parse("content://sms/inbox"), null,
                "address = ? AND read = 0", new String[]{address}, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private static List<String> phoneBodies(String address) {
        Cursor c = Phone.app().getContentResolver().query(Uri.parse("content://sms"), new String[]{"body"},
                "address = ?", new String[]{address}, null);
        List<String> bodies = new ArrayList<>();
        while (c.moveToNext()) {
            bodies.add(c.getString(0));
        }
        c.close();
        return bodies;
    }

    private static View homeRow(MainActivity a, String name) {
        ListView home = a.findViewById(R.id.lvFragmentHome);
        // A null convertView makes the adapter build a fresh row from current data. The position
        // adds the header count to the name's index in homeRows.
        return home.getAdapter().getView(home.getHeaderViewsCount() + LaunchTest.homeRows(a).indexOf(name), null, home);
    }

    private static ListView content(MainActivity a) {
        return a.findViewById(R.id.lvContent);
    }

    private static REJDFHSFVGSD message(MainActivity a, int i) {
        // Adapter items are the message objects whose realmGet$ accessors return the stored
        // fields.
        return (REJDFHSFVGSD) content(a).getAdapter().getItem(i);
    }

    private static List<String> bodies(MainActivity a) {
        List<String> bodies = new ArrayList<>();
        for (int i = 0; i < content(a).getAdapter().getCount(); i++) {
            bodies.add(message(a, i).realmGet$body());
        }
        return bodies;
    }

    private static View row(MainActivity a, int i) {
        // Each call builds a new row view from the adapter's current data rather than reading one
        // attached to the list.
        return content(a).getAdapter().getView(i, null, content(a));
    }

    private static void longPress(MainActivity a, int i) {
        // Calls the listener directly, passing the position as both position and id.
        content(a).getOnItemLongClickListener().onItemLongClick(content(a), row(a, i), i, i);
    }

    private static RelativeLayout.LayoutParams margins(View row, int id) {
        return (RelativeLayout.LayoutParams) row.findViewById(id).getLayoutParams();
    }

    private static MotionEvent event(int action, float x, float y) {
        // Down time and event time are 0 and no meta state is set.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    private static String text(MainActivity a, int id) {
        // Looking up from the decor view finds the id anywhere in the window.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
