/*
 * Robolectric tests of what the app shows at launch. Each test calls Phone.prepare, launches, and
 * checks which activity comes up and what the home list holds, and the @After hook closes the
 * Phone session before the next test. With prepare(true) the app opens straight into MainActivity;
 * with prepare(false) it opens HREGER until permissions are granted. The other test classes reuse
 * the static homeRows and openConversation helpers to read and tap the home list.
 */
package com.dalmelix.imessage.applemessage.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.dalmelix.imessage.applemessage.pro.asfwegg.HREGER;
import com.dalmelix.imessage.applemessage.pro.herhefff.AppPreferences;
import com.dalmelix.imessage.applemessage.pro.kyghjdhs.ASDBSDVSD;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Phone;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @After
    public void close() {
        Phone.close();
    }

    @Test
    public void firstLaunchSyncsAndShowsTheSeededConversationsNewestFirst() throws Exception {
        Phone.prepare(true);
        Activity activity = Phone.launch();

        assertTrue(activity instanceof MainActivity);
        assertFalse(AppPreferences.init(activity).getFlagSyncMessage());
        assertEquals(Arrays.asList("+15550123", "Anna Berg", "+15550177"), homeRows(activity));
    }

    @Test
    public void withoutPermissionsThePermissionScreenOpensHomeOnceGranted() throws Exception {
        Phone.prepare(false);
        Activity activity = Phone.launch();
        assertTrue(activity instanceof HREGER);

        Phone.grantAll();
        // Both arrays are empty, so no grant results reach the callback; the only grant is the one
        // Phone.grantAll made just before.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        activity = Phone.follow(activity);

        assertTrue(activity instanceof MainActivity);
        assertEquals(3, homeRows(activity).size());
    }

    /** Taps the home row that shows this name (or number), as a user opens its conversation. */
    static void openConversation(Activity activity, String name) throws Exception {
        ListView list = activity.findViewById(R.id.lvFragmentHome);
        // ListView positions count the header views before the items, so the header count is added
        // to the item index. The name must be one of homeRows, because indexOf returns -1 for a
        // missing name.
        int position = list.getHeaderViewsCount() + homeRows(activity).indexOf(name);
        list.performItemClick(null, position, position);
        Phone.settle();
    }

    /** The names (or numbers) of the home list's rows, top to bottom. */
    static List<String> homeRows(Activity activity) {
        ListView list = activity.findViewById(R.id.lvFragmentHome);
        List<String> rows = new ArrayList<>();
        // Starting after the headers means that, with one header and three threads, the loop reads
        // positions 1 to 3.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            ASDBSDVSD thread = (ASDBSDVSD) list.getItemAtPosition(i);
            rows.add(thread.realmGet$name().isEmpty() ? thread.realmGet$number() : thread.realmGet$name());
        }
        return rows;
    }
}
