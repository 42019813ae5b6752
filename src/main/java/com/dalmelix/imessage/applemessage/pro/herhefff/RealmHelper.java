/*
 * Wraps one Realm instance that holds two model types. REJDFHSFVGSD message rows are found by id
 * and tied to a thread by threadId. ASDBSDVSD thread rows hold a number, body, date, read flag and
 * contact details. Each write opens and commits its own transaction on that instance, and any
 * lookup of a thread by phone number scans every thread row with PhoneNumberUtils.compare. Realm
 * instances are tied to the thread that opened them, so a helper must be used, and closed with
 * closeRealm, on the thread that built it.
 */
package com.dalmelix.imessage.applemessage.pro.herhefff;

import android.content.Context;
import android.telephony.PhoneNumberUtils;

import com.dalmelix.imessage.applemessage.pro.kyghjdhs.ASDBSDVSD;
import com.dalmelix.imessage.applemessage.pro.mms.REJDFHSFVGSD;
import com.dalmelix.imessage.applemessage.pro.pfhdfbds.SmsMmsHelper;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

public class RealmHelper {

    private Realm realm;

    /**
     * Opens imessage.realm at schema version 11. No migration is configured, so Realm.getInstance
     * throws if the file's schema does not match the models.
     */
    public RealmHelper() {
        RealmConfiguration realmConfig = new RealmConfiguration.Builder()
                .name("imessage.realm")
                .schemaVersion(11)
                .build();
        realm = Realm.getInstance(realmConfig);
    }

    /**
     * Deletes every thread row and every message row in one transaction, so either both types are
     * emptied or neither is.
     */
    public void clearRealm() {
        realm.executeTransaction(bgRealm -> {
            RealmResults<ASDBSDVSD> result = bgRealm.where(ASDBSDVSD.class).findAll();
            result.deleteAllFromRealm();
            RealmResults<REJDFHSFVGSD> result2 = bgRealm.where(REJDFHSFVGSD.class).findAll();
            result2.deleteAllFromRealm();
        });
    }


    /**
     * copyToRealm stores a managed copy. The argument itself stays unmanaged, so later changes to
     * it are not saved.
     */
    public void putMessage(REJDFHSFVGSD itemMessage) {
        realm.beginTransaction();
        realm.copyToRealm(itemMessage);
        realm.commitTransaction();
    }

    public RealmResults<REJDFHSFVGSD> getAllMessageWithThreadId(long threadId) {
        // findAllAsync returns at once with results that fill in later, so callers must wait for
        // isLoaded or a change listener. It also needs a thread with a Looper.
        return realm.where(REJDFHSFVGSD.class).equalTo("threadId", threadId).findAllAsync();
    }

    /**
     * Finds the first thread whose number loosely matches by PhoneNumberUtils.compare and returns
     * that thread's async messages. Returns null when no thread matches.
     */
    public RealmResults<REJDFHSFVGSD> getAllMessageWithThreadId(String number) {
        for (ASDBSDVSD item : getAllThreadMessageNotSync()) {
            if (PhoneNumberUtils.compare(item.realmGet$number(), number)) {
                return getAllMessageWithThreadId(item.realmGet$threadId());
            }
        }

        return null;
    }

    /**
     * A typeMMS of -1 matches on id alone and returns the first such row. Any other value also
     * requires typeMMS to match. Returns null when nothing matches.
     */
    public REJDFHSFVGSD getItemContentMessage(long smsId, int typeMMS) {
        if (typeMMS == -1) {
            return realm.where(REJDFHSFVGSD.class).equalTo("id", smsId).findFirst();
        } else {
            return realm.where(REJDFHSFVGSD.class).equalTo("id", smsId).equalTo("typeMMS", typeMMS).findFirst();
        }
    }

    /**
     * Finds the stored row by both id and typeMMS, then copies dataMMS, body and type from the
     * argument. The row must already exist, since findFirst gives null otherwise.
     */
    public void updateContentMessage(REJDFHSFVGSD itemMessage) {
        REJDFHSFVGSD item = realm.where(REJDFHSFVGSD.class).equalTo("id", itemMessage.realmGet$id())
                .equalTo("typeMMS", itemMessage.realmGet$typeMMS())
                .findFirst();
        realm.beginTransaction();
        item.realmSet$dataMMS(itemMessage.realmGet$dataMMS());
        item.realmSet$body(itemMessage.realmGet$body());
        item.realmSet$type(itemMessage.realmGet$type());
        realm.commitTransaction();
    }

    /**
     * Matches on id alone, so if several rows share an id only the first one found gets the new
     * type. The row must exist.
     */
    public void updateContentMessage(long idSms, int type) {
        REJDFHSFVGSD item = realm.where(REJDFHSFVGSD.class).equalTo("id", idSms)
                .findFirst();
        realm.beginTransaction();
        item.realmSet$type(type);
        realm.commitTransaction();
    }


    /**
     * Replaces only the stored bytes of the first row with this id. The row must exist.
     */
    public void updateDataMmsMessage(long id, byte[] data) {
        REJDFHSFVGSD item = realm.where(REJDFHSFVGSD.class).equalTo("id", id)
                .findFirst();
        realm.beginTransaction();
        item.realmSet$dataMMS(data);
        realm.commitTransaction();
    }

    public void delContentMessage(long id) {
        REJDFHSFVGSD item = realm.where(REJDFHSFVGSD.class).equalTo("id", id)
                .findFirst();
        realm.beginTransaction();
        item.deleteFromRealm();
        realm.commitTransaction();
    }

    public void putThreadMessage(ASDBSDVSD itemThreadMessage) {
        realm.beginTransaction();
        realm.copyToRealm(itemThreadMessage);
        realm.commitTransaction();
    }

    public RealmResults<ASDBSDVSD> getAllThreadMessage() {
        return realm.where(ASDBSDVSD.class).findAllAsync();
    }

    public RealmResults<ASDBSDVSD> getAllThreadMessageNotSync() {
        return realm.where(ASDBSDVSD.class).findAll();
    }

    /**
     * Sets read to 1 on the thread row only; message rows are not touched. The thread must exist.
     */
    public void readAllMessage(long threadId) {
        ASDBSDVSD item = realm.where(ASDBSDVSD.class).equalTo("threadId", threadId).findFirst();
        realm.beginTransaction();
        item.realmSet$read(1);
        realm.commitTransaction();
    }

    /**
     * Updates body, date, read and hasAttach of the thread with the same threadId, leaving its
     * name, number, photo and isDel as stored. Inserts the whole object when no such thread
     * exists.
     */
    public void updateThreadMessage(ASDBSDVSD itemThreadMessage) {
        ASDBSDVSD item = realm.where(ASDBSDVSD.class).equalTo("threadId", itemThreadMessage.realmGet$threadId()).findFirst();
        if (item != null) {
            realm.beginTransaction();
            item.realmSet$body(itemThreadMessage.realmGet$body());
            item.realmSet$date(itemThreadMessage.realmGet$date());
            item.realmSet$read(itemThreadMessage.realmGet$read());
            item.realmSet$hasAttach(itemThreadMessage.realmGet$hasAttach());
            realm.commitTransaction();
        } else {
            putThreadMessage(itemThreadMessage);
        }
    }

    /**
     * Returns true after updating body, date and read. Unlike the overload above, it returns false
     * and stores nothing when no thread has this id.
     */
    public boolean updateThreadMessage(long threadId, String content, long timeStamp, int read) {
        boolean result = false;
        ASDBSDVSD item = realm.where(ASDBSDVSD.class).equalTo("threadId", threadId).findFirst();
        if (item != null) {
            realm.beginTransaction();
            item.realmSet$body(content);
            item.realmSet$date(timeStamp);
            item.realmSet$read(read);
            realm.commitTransaction();
            result = true;
        }
        return result;
    }

    /**
     * Both queries run before the transaction, then the thread row and its messages are deleted
     * together, so no message outlives its thread row.
     */
    public void removeThreadMessage(long threadId) {
        RealmResults<ASDBSDVSD> resultThread = realm.where(ASDBSDVSD.class).equalTo("threadId", threadId).findAll();
        RealmResults<REJDFHSFVGSD> resultMessage = realm.where(REJDFHSFVGSD.class).equalTo("threadId", threadId).findAll();
        realm.beginTransaction();
        resultThread.deleteAllFromRealm();
        resultMessage.deleteAllFromRealm();
        realm.commitTransaction();
    }

    /**
     * Returns null when no thread has this id.
     */
    public ASDBSDVSD itemThreadMessage(long threadId) {
        ASDBSDVSD item = realm.where(ASDBSDVSD.class).equalTo("threadId", threadId).findFirst();
        return item;
    }

    /**
     * Returns the threadId of the first thread whose number loosely matches, or -1 when none does.
     */
    public long getThreadIdWithNumber(String number) {
        RealmResults<ASDBSDVSD> resultThread = realm.where(ASDBSDVSD.class).findAll();
        for (ASDBSDVSD item : resultThread) {
            if (PhoneNumberUtils.compare(number, item.realmGet$number())) {
                return item.realmGet$threadId();
            }
        }
        return -1;
    }

    /**
     * Refreshes name and photo on every thread from SmsMmsHelper.getNamePhoto, which gives the
     * name at index 0 and the photo URI at index 1. All lookups run inside one write transaction,
     * so nothing is saved until the last one finishes.
     */
    public void updateAllContact(Context mContext) {
        RealmResults<ASDBSDVSD> resultThread = realm.where(ASDBSDVSD.class).findAll();
        realm.beginTransaction();
        for (ASDBSDVSD itemThreadMessage : resultThread) {
            String[] array = SmsMmsHelper.getNamePhoto(mContext, itemThreadMessage.realmGet$number());
            itemThreadMessage.realmSet$name(array[0]);
            itemThreadMessage.realmSet$uriPhoto(array[1]);
        }
        realm.commitTransaction();
    }

    /**
     * The thread must exist; only isDel changes.
     */
    public void changeIsDel(long threadId, boolean isDel) {
        ASDBSDVSD item = realm.where(ASDBSDVSD.class).equalTo("threadId", threadId).findFirst();
        realm.beginTransaction();
        item.realmSet$isDel(isDel);
        realm.commitTransaction();
    }

    /**
     * Exposes the same instance, which becomes unusable after closeRealm.
     */
    public Realm getRealm() {
        return realm;
    }

    public void closeRealm() {
        realm.close();
    }
}
