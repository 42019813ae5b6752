/*
 * Sends one message to a list of phone numbers as SMS or MMS on background threads. The public
 * sentMessage waits, then starts one sending thread per number and pauses between starts. Each
 * sending thread chooses its path from the message's typeMMS. With 0 it writes an outbox row to
 * the SMS provider and hands the text to SmsManager. With any other value it builds an MMS through
 * Transaction, using MMSC settings from ApnSettings. Both paths then broadcast a start action
 * prefixed with the package name.
 */
package com.dalmelix.imessage.applemessage.pro.herhefff;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.klinker.android.send_message.ApnUtils;
import com.klinker.android.send_message.Message;
import com.klinker.android.send_message.Settings;
import com.klinker.android.send_message.Transaction;
import com.dalmelix.imessage.applemessage.pro.asfwegg.MediaUtils;
import com.dalmelix.imessage.applemessage.pro.mms.REJDFHSFVGSD;
import com.dalmelix.imessage.applemessage.pro.mms.ApnSettings;

import java.util.ArrayList;

public class MessageSender {
    /**
     * Each action is appended to the package name, so for package p the sent action reads
     * p.SMS_SENT. Receivers must register that full string.
     */
    public static final String SMS_START_SENT = ".SMS_START_SENT";
    public static final String MMS_START_SENT = ".MMS_START_SENT";
    public static final String SMS_SENT = ".SMS_SENT";
    public static final String MMS_SENT = ".MMS_SENT";
    public static final String MMS_RECEIVER = ".MMS_RECEIVER";

    /**
     * Holds the APN settings loaded most recently. Every MMS send reloads it, and the default-APN
     * callback may replace it later.
     */
    private static ApnSettings settings;

    /**
     * Returns at once because the work runs on a new thread. After delay ms it starts one send per
     * number in list order. After each one it sleeps 5 s when the message type is 0 or 3 and 20 s
     * otherwise, including after the last number. Example: three numbers, type 0 and delay 1000
     * start sends at about 1 s, 6 s and 11 s, and the thread ends near 16 s. An interrupt ends the
     * loop and skips the remaining numbers.
     */
    public static void sentMessage(Activity mContext, REJDFHSFVGSD itemMessage, ArrayList<String> arrNumber, long delay) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delay);
                    for (int i = 0; i < arrNumber.size(); i++) {
                        sentMessage(mContext, itemMessage, arrNumber.get(i));
                        if (itemMessage.realmGet$type() == 0 || itemMessage.realmGet$type() == 3) {
                            Thread.sleep(5000);
                        } else {
                            Thread.sleep(20000);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private static void sentMessage(Activity mContext, REJDFHSFVGSD itemMessage, final String number) {
        // Each send runs on its own thread, so the caller's pauses only space out when sends
        // begin, not when they finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intentBroadcast = new Intent();
                // One timestamp serves as the provider row's date and as the data extra of both
                // the start broadcast and the sent intent, so all three carry the same value.
                long date = System.currentTimeMillis();
                if (itemMessage.realmGet$typeMMS() == 0) {
                    intentBroadcast.setAction(mContext.getPackageName() + SMS_START_SENT);
                    intentBroadcast.putExtra("data", date);

                    ContentValues values = new ContentValues();
                    values.put("address", number);
                    values.put("body", itemMessage.realmGet$body());
                    values.put("date", "" + date);
                    values.put("read", 1);
                    values.put("type", Telephony.Sms.MESSAGE_TYPE_OUTBOX);

                    // The row is written as outbox, already marked read, before SmsManager is
                    // called, so it is in the provider when sending starts.
                    mContext.getContentResolver().insert(Uri.parse("content://sms/"), values);

                    SmsManager smsMgr = SmsManager.getDefault();

                    Intent intent2 = new Intent(mContext.getPackageName() + SMS_SENT);
                    intent2.putExtra("data", date);
                    PendingIntent sentPI = PendingIntent.getBroadcast(mContext, 0, intent2,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    // A body that fits one SMS part (160 GSM characters, 70 in UCS-2 for other
                    // scripts or emoji) goes as one part. Longer ones are split by divideMessage.
                    if (smsMgr.divideMessage(itemMessage.realmGet$body()).size() < 2) {
                        smsMgr.sendTextMessage(number, null, itemMessage.realmGet$body(), sentPI, null);
                    } else {
                        ArrayList<String> messageList = smsMgr.divideMessage(itemMessage.realmGet$body());
                        ArrayList<PendingIntent> sendList = new ArrayList<>();
                        sendList.add(sentPI);
                        smsMgr.sendMultipartTextMessage(number, null, messageList, sendList, null);
                    }

                } else {
                    // Reloaded on every MMS send, so APN values changed since the previous send
                    // are used.
                    settings = ApnSettings.get(mContext);
                    // With no MMSC stored, default APNs load asynchronously, on the main thread,
                    // as the library may show a chooser dialog or a toast. The callback reloads
                    // settings, but this send keeps the values read here.
                    if (TextUtils.isEmpty(settings.getMmsc())) {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ApnUtils.initDefaultApns(mContext, new ApnUtils.OnApnFinishedListener() {
                                    @Override
                                    public void onFinished() {
                                        settings = ApnSettings.get(mContext, true);
                                    }
                                });
                            }
                        });
                    }
                    Settings sendSettings = new Settings();
                    sendSettings.setMmsc(settings.getMmsc());
                    sendSettings.setProxy(settings.getMmsProxy());
                    sendSettings.setPort(settings.getMmsPort());
                    sendSettings.setUseSystemSending(true);

                    Transaction transaction = new Transaction(mContext, sendSettings);
                    transaction.setExplicitBroadcastForSentMms(new Intent(mContext.getPackageName() + MMS_SENT));
                    Message message = new Message(itemMessage.realmGet$body(), number);
                    // With typeMMS 1 the stored bytes are decoded into a bitmap image. Any other
                    // non-zero value sends the same bytes as audio.
                    if (itemMessage.realmGet$typeMMS() == 1) {
                        message.addImage(MediaUtils.byteToBitmap(itemMessage.realmGet$dataMMS()));
                    } else {
                        message.addAudio(itemMessage.realmGet$dataMMS());
                    }
                    transaction.sendNewMessage(message, 0L);
                    // The MMS start action is set only after sendNewMessage returns, and unlike
                    // the SMS one it carries no data extra.
                    intentBroadcast.setAction(mContext.getPackageName() + MMS_START_SENT);
                }
                mContext.sendBroadcast(intentBroadcast);
            }
        }).start();
    }
}
