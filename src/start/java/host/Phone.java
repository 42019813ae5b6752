package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;

import com.android.internal.telephony.ISms;
import com.dalmelix.imessage.applemessage.pro.herhefff.AppPreferences;
import com.dalmelix.imessage.applemessage.pro.herhefff.RealmHelper;
import com.dalmelix.imessage.applemessage.pro.mms.ApnSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The phone of the start and the tests: Robolectric with the stand-in providers of stubs/, filled
 * from stubs/seed.txt, the app's permissions granted, the app as the default SMS app and allowed to
 * draw over other apps. It launches activities as a phone does and follows the ones they start.
 */
public final class Phone {
    public static final String SEED = "stubs/seed.txt";
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();
    /** AsyncTasks still running on the background threads. */
    private static final AtomicInteger RUNNING = new AtomicInteger();

    private Phone() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Sets up the phone; with grant false the app's permissions stay ungranted. */
    public static void prepare(boolean grant) throws Exception {
        // A phone starts the app in a new process; here the class loader, and so the app's static
        // singletons, outlive a run, so they are emptied as a new process would have them.
        Field preferences = AppPreferences.class.getDeclaredField("shareController");
        preferences.setAccessible(true);
        preferences.set(null, null);
        Field apnSettings = ApnSettings.class.getDeclaredField("settings");
        apnSettings.setAccessible(true);
        apnSettings.set(null, null);
        new RealmHelper().clearRealm();
        // SmsManager.getDefault() is one instance for the whole run, so its records are cleared too.
        ShadowSmsManager radio = shadowOf(SmsManager.getDefault());
        radio.clearLastSentTextMessageParams();
        radio.clearLastSentMultipartTextMessageParams();
        radio.clearLastSentMultimediaMessageParams();
        for (String authority : PhoneProvider.AUTHORITIES) {
            Robolectric.setupContentProvider(PhoneProvider.class, authority);
        }
        if (grant) {
            grantAll();
        }
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app().getPackageName());
        ShadowSettings.setCanDrawOverlays(true);
        ShadowServiceManager.addBinderService("isms", ISms.class,
                ReflectionHelpers.createDelegatingProxy(ISms.class, new SmsService()));
        // AsyncTasks run on background threads as on a phone; counting them lets settle() wait.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            RUNNING.incrementAndGet();
            BACKGROUND.execute(() -> {
                try {
                    task.run();
                } finally {
                    RUNNING.decrementAndGet();
                }
            });
        });
        seed();
    }

    /** The phone's SMS service, as far as SmsManager.divideMessage asks it (a binder). */
    public static class SmsService {
        public IBinder asBinder() {
            return new Binder();
        }
    }

    public static void grantAll() throws Exception {
        PackageInfo info = app().getPackageManager().getPackageInfo(app().getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS);
        shadowOf(app()).grantPermissions(info.requestedPermissions);
    }

    /** Loads stubs/seed.txt into the phone's contacts and SMS store. */
    static void seed() throws IOException {
        long now = System.currentTimeMillis();
        for (String line : Files.readAllLines(Paths.get(SEED), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|");
            ContentValues values = new ContentValues();
            if (f[0].equals("contact")) {
                values.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, f[1]);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, f[2]);
                app().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
            } else {
                values.put("address", f[2]);
                values.put("date", now - Long.parseLong(f[3]) * 60000L);
                values.put("read", Integer.parseInt(f[4]));
                values.put("body", f[5]);
                app().getContentResolver().insert(Uri.parse("content://sms/" + f[1]), values);
            }
        }
    }

    /** Starts the app from the launcher and returns the activity the phone ends on. */
    public static Activity launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        intent.setClassName(app(), "com.dalmelix.imessage.applemessage.pro.MainActivity");
        return start(intent);
    }

    /** Starts the activity an intent names, then follows the app's activities it starts. */
    public static Activity start(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        return follow(activity);
    }

    /**
     * Runs the main looper and waits for background tasks until nothing more happens, starting
     * each activity of the app that was started on the way; other apps' screens are left unopened.
     */
    public static Activity follow(Activity current) throws Exception {
        while (true) {
            settle();
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next == null) {
                return current;
            }
            if (next.getComponent() != null
                    && next.getComponent().getPackageName().equals(app().getPackageName())) {
                current = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
            }
        }
    }

    /** Lets background work finish and runs what it posted to the main looper. */
    public static void settle() throws InterruptedException {
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(2);
        } while (RUNNING.get() > 0 || !shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Closes the phone's store; call after each run. */
    public static void close() {
        PhoneProvider.reset();
    }

}
