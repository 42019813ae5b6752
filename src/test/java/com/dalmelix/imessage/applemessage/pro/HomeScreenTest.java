/*
 * Drives the home conversation list of MainActivity under Robolectric against a phone set up by
 * Phone.prepare(true); the assertions show that setup as three SMS conversations holding five SMS
 * messages. Each test launches the activity and acts on views by id: the search box, the
 * Edit/Cancel tab, select-all, delete and a row swipe. It then reads the rows back through
 * LaunchTest.homeRows and the private helpers, which skip the list header when indexing rows.
 * Phone.settle() follows each action before the screen or the content provider is checked, and
 * Phone.close() runs after every test.
 */
package com.dalmelix.imessage.applemessage.pro;

import static com.dalmelix.imessage.applemessage.pro.LaunchTest.homeRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmelix.imessage.applemessage.pro.kyghjdhs.ASDBSDVSD;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import host.Phone;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @After
    public void close() {
        Phone.close();
    }

    @Test
    public void listShowsNameSnippetDateUnreadDotAndAttachmentNewestFirst() throws Exception {
        Phone.prepare(true);
        // Twenty minutes before now; the expected date cell for this row is built from the same 20
        // minutes by day(20).
        long mmsDate = System.currentTimeMillis() - 20 * 60000L;
        ContentValues mms = new ContentValues();
        mms.put("address", "+15550199");
        // The MMS table keeps its date in seconds, so the millisecond time is divided by 1000;
        // read=1 is why this row expects no unread dot.
        mms.put("date", mmsDate / 1000);
        mms.put("read", 1);
        Uri pdu = Phone.app().getContentResolver().insert(Uri.parse("content://mms/inbox"), mms);
        ContentValues part = new ContentValues();
        part.put("ct", "image/png");
        // An image/png part filed under the pdu URI is what the row is expected to show as the
        // attachment clip.
        Phone.app().getContentResolver().insert(Uri.withAppendedPath(pdu, "part"), part);
        // Launched only after the MMS is filed, so the list the test reads includes it.
        MainActivity a = (MainActivity) Phone.launch();

        ListView list = a.findViewById(R.id.lvFragmentHome);
        // Rows run newest first: the expected dates put the SMS rows at 12, 1490 and 4400 minutes
        // old, so the 20-minute MMS lands second.
        assertEquals(Arrays.asList("+15550123", "+15550199", "Anna Berg", "+15550177"), homeRows(a));
        // Only the newest conversation shows the unread dot, and only the MMS row shows the MMS
        // placeholder snippet and the clip.
        assertEquals(Arrays.asList(
                "+15550123|Great, I'm at gate B.|" + day(12) + "|dot|-",
                "+15550199|<This is message MMS>|" + day(20) + "|-|clip",
                "Anna Berg|Yes, 10 am at the lake.|" + day(1490) + "|-|-",
                "+15550177|Your parcel has been delivered.|" + day(4400) + "|-|-"), shown(list));
    }

    @Test
    public void searchKeepsMatchingRowsAndClearingRestoresThem() throws Exception {
        Phone.prepare(true);
        MainActivity a = (MainActivity) Phone.launch();
        EditText search = a.findViewById(R.id.edtFragmentHomeSearch);

        // The prefix "An" keeps only Anna Berg.
        search.setText("An");
        assertEquals(Collections.singletonList("Anna Berg"), homeRows(a));
        // A number fragment also filters: "+1555017" keeps +15550177 but not +15550123, whose
        // digits differ at that point.
        search.setText("+1555017");
        assertEquals(Collections.singletonList("+15550177"), homeRows(a));
        // Clearing the box restores the three rows in their original newest-first order.
        search.setText("");
        assertEquals(Arrays.asList("+15550123", "Anna Berg", "+15550177"), homeRows(a));
        search.setText("zoe");
        assertEquals(Collections.emptyList(), homeRows(a));
        // A second clear after an empty result checks that the list also recovers from zero rows.
        search.setText("");
        assertEquals(3, homeRows(a).size());
    }

    @Test
    public void editModeTicksRowsAllAndCancelLeavesNoMarks() throws Exception {
        Phone.prepare(true);
        MainActivity a = (MainActivity) Phone.launch();
        TextView edit = a.findViewById(R.id.tvTabEdit);
        View bar = a.findViewById(R.id.rlHomeCancel);
        View del = a.findViewById(R.id.tvHomeDel);
        ListView list = a.findViewById(R.id.lvFragmentHome);

        // Edit switches the tab's own text to Cancel and shows the cancel bar, while the delete
        // control stays GONE until a row is marked.
        edit.performClick();
        Phone.settle();
        assertEquals("Cancel", edit.getText().toString());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, del.getVisibility());
        // Each row now shows its mark image; row(list, 0) is the first conversation below any
        // header.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.imHomeDelMessage).getVisibility());

        // tap takes a header-counted position, so 1 is the first conversation; marks reads each
        // row's realmGet$isDel as a 0/1 string, here 100.
        tap(list, 1);
        assertEquals("100", marks(list));
        assertEquals(View.VISIBLE, del.getVisibility());
        // Tapping the same row again unmarks it, and delete hides once nothing is marked.
        tap(list, 1);
        assertEquals("000", marks(list));
        assertEquals(View.GONE, del.getVisibility());

        // Select-all marks all three rows at once and brings delete back.
        a.findViewById(R.id.tvHomeAll).performClick();
        Phone.settle();
        assertEquals("111", marks(list));
        assertEquals(View.VISIBLE, del.getVisibility());

        // Pressing the tab again cancels edit mode, clearing every mark and hiding the per-row
        // mark images.
        edit.performClick();
        Phone.settle();
        assertEquals("Edit", edit.getText().toString());
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals("000", marks(list));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.imHomeDelMessage).getVisibility());
    }

    @Test
    public void deleteAsksAndRemovesTheMarkedConversationsCancelKeepsThem() throws Exception {
        Phone.prepare(true);
        MainActivity a = (MainActivity) Phone.launch();
        TextView edit = a.findViewById(R.id.tvTabEdit);
        ListView list = a.findViewById(R.id.lvFragmentHome);

        edit.performClick();
        tap(list, 1);
        // Delete opens a confirmation dialog, which the test reads as the latest dialog
        // Robolectric recorded.
        a.findViewById(R.id.tvHomeDel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.confirm_delete),
                ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        // Cancel leaves edit mode and clears the marks without touching the provider, so all five
        // SMS remain.
        dialog.findViewById(R.id.tv_dialog_cancel).performClick();
        Phone.settle();
        assertEquals("Edit", edit.getText().toString());
        assertEquals("000", marks(list));
        assertEquals(3, homeRows(a).size());
        assertEquals(5, count("content://sms"));

        edit.performClick();
        // Positions 1 and 3 mark the first and third conversations, +15550123 and +15550177,
        // leaving Anna Berg.
        tap(list, 1);
        tap(list, 3);
        a.findViewById(R.id.tvHomeDel).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_dialog_delete).performClick();
        Phone.settle();
        assertEquals(Collections.singletonList("Anna Berg"), homeRows(a));
        assertFalse(dialog.isShowing());
        // The SMS count drops from 5 to 2, so the two deleted conversations held three SMS and
        // Anna Berg's holds two.
        assertEquals(2, count("content://sms"));
        assertEquals(1, count("content://mms-sms/conversations?simple=true"));
        // Confirming the delete also leaves edit mode and hides the cancel bar.
        assertEquals(View.GONE, a.findViewById(R.id.rlHomeCancel).getVisibility());
    }

    @Test
    public void swipeLeftShowsDeleteThatRemovesJustThatConversation() throws Exception {
        Phone.prepare(true);
        MainActivity a = (MainActivity) Phone.launch();
        ListView list = a.findViewById(R.id.lvFragmentHome);
        // row(list, 1) is the second conversation, Anna Berg, in the fixture order.
        View row = row(list, 1);
        // The swipe runs along the row's vertical centre, so every event stays inside this row.
        int y = (row.getTop() + row.getBottom()) / 2;

        // A drag from 20 px inside the right edge to 200 px inside it swipes the row 180 px to the
        // left.
        touch(list, MotionEvent.ACTION_DOWN, row.getRight() - 20, y);
        touch(list, MotionEvent.ACTION_MOVE, row.getRight() - 200, y);
        touch(list, MotionEvent.ACTION_UP, row.getRight() - 200, y);
        // A tap 10 px from the right edge then hits the delete the swipe revealed, which opens the
        // same confirmation dialog.
        touch(list, MotionEvent.ACTION_DOWN, row.getRight() - 10, y);
        touch(list, MotionEvent.ACTION_UP, row.getRight() - 10, y);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_delete).performClick();
        Phone.settle();

        // Only Anna Berg's conversation goes; the SMS count falls from 5 to 3, matching the two
        // SMS it held in the delete test.
        assertEquals(Arrays.asList("+15550123", "+15550177"), homeRows(a));
        assertEquals(3, count("content://sms"));
    }

    /** Today / Yesterday / dd/MM/yyyy for a time this many minutes ago. */
    private static String day(int minutesAgo) {
        // when is now moved back by minutesAgo; day starts at today and steps back one day per
        // pass, so the loop checks today and then yesterday.
        Calendar when = Calendar.getInstance();
        when.add(Calendar.MINUTE, -minutesAgo);
        Calendar day = Calendar.getInstance();
        for (String name : new String[]{"Today", "Yesterday"}) {
            // Comparing year and day-of-year, not elapsed time, follows calendar days: day(20)
            // called at 00:10 gives Yesterday.
            if (day.get(Calendar.YEAR) == when.get(Calendar.YEAR)
                    && day.get(Calendar.DAY_OF_YEAR) == when.get(Calendar.DAY_OF_YEAR)) {
                return name;
            }
            day.add(Calendar.DAY_OF_YEAR, -1);
        }
        // Anything before yesterday is formatted as dd/MM/yyyy in the default zone; 4400 minutes,
        // about three days, gives a date.
        return new SimpleDateFormat("dd/MM/yyyy").format(when.getTime());
    }

    /** Each shown row: name|snippet|date|unread dot|attachment icon. */
    private static List<String> shown(ListView list) {
        List<String> rows = new ArrayList<>();
        // getCount includes header views, so the header count is subtracted to loop over
        // conversations only.
        for (int i = 0; i < list.getCount() - list.getHeaderViewsCount(); i++) {
            View r = row(list, i);
            rows.add(((TextView) r.findViewById(R.id.tvHomeName)).getText() + "|"
                    + ((TextView) r.findViewById(R.id.tvHomeContent)).getText() + "|"
                    + ((TextView) r.findViewById(R.id.tvHomeDate)).getText() + "|"
                    + (r.findViewById(R.id.imHomeNewMessage).getVisibility() == View.VISIBLE ? "dot" : "-") + "|"
                    + (r.findViewById(R.id.imHomeAttach).getVisibility() == View.VISIBLE ? "clip" : "-"));
        }
        return rows;
    }

    private static View row(ListView list, int i) {
        // Maps a conversation index to a child index: the header count is added and the first
        // visible position subtracted, e.g. i=0 with one header at scroll top gives child 1.
        return list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /** Taps the list's row at this adapter position (header counted). */
    private static void tap(ListView list, int position) throws Exception {
        // With one header, row(position - 1) is the child at this adapter position; the position
        // also serves as the item id.
        list.performItemClick(row(list, position - 1), position, position);
        Phone.settle();
    }

    /** 1 for each marked row, top to bottom. */
    private static String marks(ListView list) {
        StringBuilder s = new StringBuilder();
        // Starts after the headers so that every item read is a conversation, cast to ASDBSDVSD.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            s.append(((ASDBSDVSD) list.getItemAtPosition(i)).realmGet$isDel() ? 1 : 0);
        }
        return s.toString();
    }

    private static void touch(View v, int action, float x, float y) throws Exception {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state; the event comes from the
        // MotionEvent pool, so it is recycled after dispatch.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        Phone.settle();
    }

    private static int count(String uri) {
        // A full query with no projection or selection; only the row count is used, and the cursor
        // is closed before returning.
        Cursor c = Phone.app().getContentResolver().query(Uri.parse(uri), null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }
}
