/*
 * Static helpers for an SMS messaging app. They check and request the default-SMS role and runtime
 * permissions, turn string lists into JSON and back with Gson, and sort conversation items by
 * date. They also paint the message background from a stored wallpaper or the loaded theme, tint
 * the system bars, and post, track and cancel one message notification. initNotification and
 * cancelNotification share state through AppPreferences: posting stores the thread id, and
 * cancelling acts only when the given id matches it. setBackgroundMessage dereferences the static
 * ThemeLoader.themeMessage, so that field must be set before the call.
 */
package com.dalmelix.imessage.applemessage.pro.pfhdfbds;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.support.v4.app.NotificationCompat;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.dalmelix.imessage.applemessage.pro.MainActivity;
import com.dalmelix.imessage.applemessage.pro.R;
import com.dalmelix.imessage.applemessage.pro.asfwegg.MediaUtils;
import com.dalmelix.imessage.applemessage.pro.herhefff.AppConstants;
import com.dalmelix.imessage.applemessage.pro.herhefff.AppPreferences;
import com.dalmelix.imessage.applemessage.pro.herhefff.ThemeLoader;
import com.dalmelix.imessage.applemessage.pro.herhefff.ThemeData;
import com.dalmelix.imessage.applemessage.pro.kyghjdhs.ASDBSDVSD;
import com.dalmelix.imessage.applemessage.pro.mms.REJDFHSFVGSD;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Holds only static methods and keeps no fields of its own.
 */
public class AppUtils {
    /**
     * Returns true when this package is already the default SMS app. Otherwise it launches the
     * system prompt and returns false at once, without waiting for the user's answer, so false
     * says nothing about the choice made.
     */
    public static boolean checkDefaultApp(Context mContext) {

        String myPackageName = mContext.getPackageName();
        boolean check = true;
        // Calling equals on our own non-null package name means a null default, which is what the
        // platform returns when none is set, counts as a mismatch instead of throwing.
        if (!myPackageName.equals(Telephony.Sms.getDefaultSmsPackage(mContext))) {
            check = false;
            Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
            intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, myPackageName);
            // No FLAG_ACTIVITY_NEW_TASK is added, so mContext needs to be an Activity for this
            // launch to work.
            mContext.startActivity(intent);
        }
        return check;
    }

    /**
     * Produces a JSON array, for example ["a","b"] for a two-item list; a null list gives the text
     * "null".
     */
    public static String arrToString(ArrayList<String> arr) {
        String data = new Gson().toJson(arr);
        return data;
    }

    /**
     * The anonymous TypeToken subclass keeps the generic type ArrayList<String> at runtime so Gson
     * builds a list of strings; it reverses arrToString, and null or empty input yields null.
     */
    public static ArrayList<String> stringToArr(String str) {
        Type listType = new TypeToken<ArrayList<String>>() {
        }.getType();
        ArrayList<String> data = new Gson().fromJson(str, listType);
        return data;
    }

    /**
     * Sorts the list in place, newest first, by comparing obj2 to obj1. Dates are compared as
     * text: with obj1 at 1600 and obj2 at 1700, "1700".compareTo("1600") is positive, so 1700
     * comes first.
     */
    public static void arrangementArrayList(ArrayList<ASDBSDVSD> arrMessage) {
        Collections.sort(arrMessage, new Comparator<ASDBSDVSD>() {
            @Override
            public int compare(ASDBSDVSD obj1, ASDBSDVSD obj2) {
                String o = "" + obj2.realmGet$date();
                return o.compareTo("" + obj1.realmGet$date());
            }
        });
    }

    public static void setBackgroundMessage(Context mContext, ImageView imageView) {
        String uriWp = AppPreferences.init(mContext).getUriWallpaper();
        // An empty stored wallpaper lets the theme's bg_all image, resolved under
        // ThemeLoader.PATH, take its place.
        if (uriWp.isEmpty() && !ThemeLoader.themeMessage.bg_all.isEmpty()) {
            uriWp = ThemeLoader.PATH + ThemeLoader.themeMessage.bg_all;
        }


        // With no stored wallpaper, no bg_all and no color_start the image is left unchanged;
        // only the alpha is applied.
        if (uriWp.isEmpty()) {
            if (!ThemeLoader.themeMessage.color_start.isEmpty()) {
                int[] colors;
                if (ThemeLoader.themeMessage.color_center.isEmpty()) {
                    // Colours are listed end first, so with TOP_BOTTOM color_end is at the top and
                    // color_start at the bottom. Both colours, and color_center when present, must
                    // be valid colour strings such as #RRGGBB, or parseColor throws.
                    colors = new int[]{Color.parseColor(ThemeLoader.themeMessage.color_end),
                            Color.parseColor(ThemeLoader.themeMessage.color_start)};
                } else {
                    colors = new int[]{Color.parseColor(ThemeLoader.themeMessage.color_end),
                            Color.parseColor(ThemeLoader.themeMessage.color_center),
                            Color.parseColor(ThemeLoader.themeMessage.color_start)};
                }

                GradientDrawable.Orientation orientation;
                // Any value other than "tlbr" or "trbl" falls back to top-to-bottom; a null value
                // would throw, since a switch on a null String does.
                switch (ThemeLoader.themeMessage.rote_gradien) {
                    case "tlbr":
                        orientation = GradientDrawable.Orientation.TL_BR;
                        break;
                    case "trbl":
                        orientation = GradientDrawable.Orientation.TR_BL;
                        break;
                    default:
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                        break;
                }

                GradientDrawable gd = new GradientDrawable(orientation, colors);
                gd.setShape(GradientDrawable.RECTANGLE);
                imageView.setImageDrawable(gd);
            }
        } else {
            // A wallpaper path is decoded by MediaUtils and then blurred using the stored blur
            // setting before it is shown.
            Bitmap bitmap = MediaUtils.getBitmapFromPath(uriWp);
            imageView.setImageBitmap(MediaUtils.blurImage(mContext, bitmap, AppPreferences.init(mContext).getBlur()));
        }
        // The stored alpha is applied in every branch, even when no new image was set.
        imageView.setAlpha(AppPreferences.init(mContext).getAlpha());
    }

    /**
     * Clears the notification only when it belongs to thread_id. For example, if thread 42 was
     * posted, a call with 7 leaves it and a call with 42 removes it.
     */
    public static void cancelNotification(Context mContext, long thread_id) {
        if (AppPreferences.init(mContext).getNumberNotification() == thread_id) {
            // -1 marks that nothing is tracked, so a second call for the same thread does nothing.
            AppPreferences.init(mContext).putNumberNotification(-1L);
            NotificationManager nMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancel(AppConstants.ID_NOTIFICATION);
        }
    }

    /**
     * True only if all six permissions are granted; a single denial makes it false, and nothing is
     * requested here.
     */
    public static boolean checkPermission(Context mContext) {
        int checkSMS = mContext.checkCallingOrSelfPermission(Manifest.permission.READ_SMS);
        int checkContact = mContext.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS);
        int checkPhone = mContext.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE);
        int checkStore = mContext.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        int checkRecord = mContext.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO);
        int checkCallPhone = mContext.checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE);
        return checkSMS == PackageManager.PERMISSION_GRANTED && checkContact ==
                PackageManager.PERMISSION_GRANTED && checkPhone == PackageManager.PERMISSION_GRANTED && checkStore ==
                PackageManager.PERMISSION_GRANTED && checkRecord == PackageManager.PERMISSION_GRANTED &&
                checkCallPhone == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * On Lollipop and later the window colours both bars directly. Earlier versions make the
     * status bar translucent, pad the content down, and let SystemBarTintManager draw tinted views
     * behind the bars.
     */
    public static void setColorNotibar(Activity activity, ThemeData themeMessage) {

        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // setStatusBarColor only takes effect when the window draws bar backgrounds and the
            // status bar is not translucent, hence both flag changes.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);


            // finally change the color
            window.setStatusBarColor(Color.parseColor(themeMessage.color_noti));
            window.setNavigationBarColor(Color.parseColor(themeMessage.color_noti));
        } else {
            // The activity's layout must contain rl_main as a RelativeLayout, or this cast or the
            // later setPadding fails.
            RelativeLayout rlMain = (RelativeLayout) activity.findViewById(R.id.rl_main);
            // status_bar_height is a framework dimen looked up by name; if it is not found the id
            // is 0 and the top padding stays 0.
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int result = 0;
            if (resourceId > 0) {
                result = activity.getResources().getDimensionPixelSize(resourceId);
            }
            // Moves content below the translucent status bar. Left, right and bottom padding are
            // reset to 0.
            rlMain.setPadding(0, result, 0, 0);
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);
            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            // enable status bar tint
            tintManager.setStatusBarTintEnabled(true);
            // enable navigation bar tint
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setTintColor(Color.parseColor(themeMessage.color_noti));
        }
    }

    /**
     * Reads ConnectivityManager's non-public getMobileDataEnabled through reflection. Any failure
     * returns false, whether the method is missing, access is refused or the call throws, so false
     * can also mean unknown.
     */
    public static boolean isMobileDataEnable(Context context) {
        boolean mobileDataEnabled = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            Class cmClass = cm.getClass();
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            // A null result would fail on unboxing; the catch below turns that into false as well.
            mobileDataEnabled = (Boolean) method.invoke(cm);
        } catch (Exception e) {
            // Some problem accessible private API
        }
        return mobileDataEnabled;
    }

    /**
     * Builds and posts the message notification with a fixed id, so each new message replaces the
     * previous one. Its title is the contact name or number, its icon is the photo or a default,
     * and tapping it opens MainActivity for the thread.
     */
    public static void initNotification(Context mContext, REJDFHSFVGSD itemMessage, ASDBSDVSD threadMessage) {
        Bitmap bitmap = null;
        // A null, empty or unreadable photo URI all fall back to the ic_contact_dark drawable.
        if (threadMessage.realmGet$uriPhoto() != null) {
            if (!threadMessage.realmGet$uriPhoto().isEmpty()) {
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), Uri.parse(threadMessage.realmGet$uriPhoto()));
                } catch (IOException e) {
                    bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                            R.drawable.ic_contact_dark);
                }
            } else {
                bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.ic_contact_dark);
            }
        } else {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.ic_contact_dark);
        }
        String title;
        // A null or empty name falls back to the phone number.
        if (threadMessage.realmGet$name() != null) {
            if (threadMessage.realmGet$name().isEmpty()) {
                title = threadMessage.realmGet$number();
            } else {
                title = threadMessage.realmGet$name();
            }
        } else {
            title = threadMessage.realmGet$number();
        }


        String content;
        // Only typeMMS values 0 and 3 show the message body; any other value shows fixed text.
        if (itemMessage.realmGet$typeMMS() == 0 || itemMessage.realmGet$typeMMS() == 3) {
            content = itemMessage.realmGet$body();
        } else {
            content = "this is mms messenger";
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(mContext)
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.message)
                        .setContentTitle(title)
                        .setLargeIcon(bitmap)
                        .setContentText(content);

        // The expanded view holds one line, since each post replaces the notification instead of
        // adding to it.
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle(title);
        inboxStyle.addLine(content);
        mBuilder.setStyle(inboxStyle);

        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(mContext, MainActivity.class);
        resultIntent.putExtra(AppConstants.THREAD_ID, itemMessage.realmGet$threadId());
        // NEW_TASK with CLEAR_TASK starts MainActivity in a fresh task, replacing any task the app
        // already has.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras, so a tap always opens the thread of the latest post.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        mContext,
                        0,
                        resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(AppConstants.ID_NOTIFICATION, mBuilder.build());
        // Stored after posting; cancelNotification compares against this id to decide whether to
        // clear.
        AppPreferences.init(mContext).putNumberNotification(threadMessage.realmGet$threadId());

    }

    public static void turnOnScreen(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, not just keeps it
        // on. The lock is let go after the popup's 15 seconds.
        @SuppressLint("InvalidWakeLockTag") PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager
                        .ACQUIRE_CAUSES_WAKEUP,
                "TAG");
        // The timeout form releases itself, so no release() call is needed. Each call creates a
        // new lock, and the WAKE_LOCK permission is required.
        wakeLock.acquire(15000);
    }
}
