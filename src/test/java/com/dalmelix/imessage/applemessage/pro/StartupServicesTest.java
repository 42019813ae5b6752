/*
 * Robolectric tests that launch MainActivity and check four start-up behaviours: the DataQuestAT
 * service it starts and stops, the rating dialog on back, an interstitial load once the network
 * returns, and the moving AEDHFDNF view. Every test begins with Phone.prepare(true) and
 * Phone.launch(), and the @After hook calls Phone.close() after each one. The ad classes used are
 * stubs that never fill. As a result, banners end up hidden, and InterstitialAd.loadCount() is the
 * only sign that a load was asked for. The helpers startAdService and destroy drive service and
 * activity lifecycle steps that Robolectric does not run by itself.
 */
package com.dalmelix.imessage.applemessage.pro;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalmelix.imessage.applemessage.pro.kyghjdhs.AEDHFDNF;
import com.garrefen.DataHeaderQA;
import com.garrefen.RunApps;
import com.garrefen.service.DataQuestAT;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

import host.Phone;

@RunWith(RobolectricTestRunner.class)
public class StartupServicesTest {

    @After
    public void close() {
        Phone.close();
    }

    @Test
    public void adServiceRunsWhileHomeIsOpenAndUnfilledBannersStayHidden() throws Exception {
        Phone.prepare(true);
        MainActivity a = (MainActivity) Phone.launch();
        // Robolectric only records startService intents and does not run the service, so the test
        // reads the intent back and starts the service through startAdService.
        Intent started = shadowOf(Phone.app()).getNextStartedService();
        assertEquals(DataQuestAT.class.getName(), started.getComponent().getClassName());
        // The default of -1 makes a missing DATA_ADS extra fail the check instead of passing as 0.
        assertEquals(0, started.getIntExtra(DataHeaderQA.DATA_ADS, -1));
        startAdService(started);

        // The settings tab and the text-size screen are opened first, so the banners checked below
        // are all in the activity's view tree.
        a.findViewById(R.id.imTabSetting).performClick();
        Phone.settle();
        a.findViewById(R.id.rlTextSize).performClick();
        Phone.settle();
        // The AdView stub answers every load with onAdFailedToLoad(ERROR_CODE_NO_FILL), and the
        // test expects each banner to be GONE after that.
        for (int id : new int[]{R.id.av_banner, R.id.av_banner_setting, R.id.av_banner_textsize}) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
        // No interstitial is ever loaded, so the full-screen call must neither start an activity
        // nor show a dialog.
        RunApps.callAdsFullscreen(a);
        Phone.settle();
        assertNull(shadowOf(Phone.app()).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());

        // Destroying the activity must produce a stop intent for DataQuestAT.
        destroy(a);
        Intent stopped = shadowOf(Phone.app()).getNextStoppedService();
        assertEquals(DataQuestAT.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void backOnHomeAsksForARatingUntilRatedThenLeaves() throws Exception {
        Phone.prepare(true);
        MainActivity a = (MainActivity) Phone.launch();

        a.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button dismisses the dialog but leaves the activity running, so the next
        // back press asks again.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Phone.settle();
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());

        a.onBackPressed();
        Dialog again = ShadowDialog.getLatestDialog();
        // The second prompt is a new dialog, found by searching its decor view for the star
        // button.
        assertNotEquals(dialog, again);
        star((ViewGroup) again.getWindow().getDecorView()).performClick();
        Phone.settle();
        assertFalse(again.isShowing());
        assertFalse(a.isFinishing());

        // After the star is tapped, back shows no further dialog, because the latest dialog is
        // still the rated one, and the activity finishes.
        a.onBackPressed();
        assertSame(again, ShadowDialog.getLatestDialog());
        assertTrue(a.isFinishing());
    }

    @Test
    public void networkComingBackMakesTheAdServiceLoadAnInterstitial() throws Exception {
        Phone.prepare(true);
        Phone.launch();
        ConnectivityManager cm = (ConnectivityManager) Phone.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the first connectivity broadcast must leave the load count
        // unchanged.
        shadowOf(cm).setActiveNetworkInfo(null);
        startAdService(shadowOf(Phone.app()).getNextStartedService());
        // loadCount is static and survives across tests, so the checks compare against this
        // snapshot and not against zero.
        int loads = InterstitialAd.loadCount();

        Phone.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Phone.settle();
        assertEquals(loads, InterstitialAd.loadCount());

        // A connected Wi-Fi network makes the same broadcast cause exactly one more interstitial
        // load.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Phone.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Phone.settle();
        assertEquals(loads + 1, InterstitialAd.loadCount());
    }

    @Test
    public void snowDriftsWhileTheAppIsOpenAndStopsWhenItCloses() throws Exception {
        Phone.prepare(true);
        MainActivity a = (MainActivity) Phone.launch();
        ViewGroup main = a.findViewById(R.id.rl_main);
        AEDHFDNF snow = null;
        // The last AEDHFDNF child found is kept, and the test then requires it to sit at index 1
        // of rl_main.
        for (int i = 0; i < main.getChildCount(); i++) {
            if (main.getChildAt(i) instanceof AEDHFDNF) {
                snow = (AEDHFDNF) main.getChildAt(i);
            }
        }
        assertEquals(1, main.indexOfChild(snow));
        View flake = snow.getChildAt(0);
        int left = flake.getLeft(), top = flake.getTop();

        // Advancing the main looper's clock by 200 ms must move the first child from its starting
        // left/top.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(flake.getLeft() != left || flake.getTop() != top);

        destroy(a);
        // The margins are read after destroy and must stay unchanged over a further 500 ms, which
        // shows the movement has stopped.
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) flake.getLayoutParams();
        int x = p.leftMargin, y = p.topMargin;
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(x, p.leftMargin);
        assertEquals(y, p.topMargin);
    }

    /** Creates the ad service from the intent MainActivity started, and lists it as running. */
    private static void startAdService(Intent intent) {
        // create() runs onCreate, then startCommand(0, 1) runs onStartCommand with flags 0 and
        // start id 1.
        Robolectric.buildService(DataQuestAT.class, intent).create().startCommand(0, 1);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = intent.getComponent();
        ActivityManager am = (ActivityManager) Phone.app().getSystemService(Context.ACTIVITY_SERVICE);
        // Registering the service with the shadow ActivityManager makes getRunningServices report
        // it as running.
        shadowOf(am).setServices(Collections.singletonList(info));
    }

    /** Closes the activity as the phone does once it has finished or is left. */
    private static void destroy(MainActivity a) {
        // Robolectric's activity shadow keeps the ActivityController that built the activity in a
        // private field named controller, so reflection is used to continue that same lifecycle.
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(a), "controller");
        // The order pause, stop, destroy matches the lifecycle Android runs when an activity goes
        // away.
        controller.pause().stop().destroy();
    }

    /**
     * Depth-first search of the view tree for the first Button whose text is the star character
     * U+2605. Children are checked before their siblings' subtrees, and the result is null if no
     * such button exists.
     */
    private static Button star(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof Button && "\u2605".contentEquals(((Button) v).getText())) {
                return (Button) v;
            }
            Button b = v instanceof ViewGroup ? star((ViewGroup) v) : null;
            if (b != null) {
                return b;
            }
        }
        return null;
    }
}
