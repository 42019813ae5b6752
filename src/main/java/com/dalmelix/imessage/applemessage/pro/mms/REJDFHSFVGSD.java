/*
 * Holds one stored message: a long id and threadId, body text, a long date, two int type codes and
 * the MMS fields (a byte array, a link string and an image flag). Each of the nine fields has
 * exactly one realmGet$ accessor and one realmSet$ accessor, and each returns or assigns its field
 * directly with no checks or conversion.
 */
package com.dalmelix.imessage.applemessage.pro.mms;

import io.realm.REJDFHSFVGSDRealmProxyInterface;
import io.realm.RealmObject;

/**
 * One message of a conversation. Realm reads and writes this row through the realmGet$ and
 * realmSet$ accessors below, so each accessor must read or write its matching field.
 */
public class REJDFHSFVGSD extends RealmObject implements REJDFHSFVGSDRealmProxyInterface {
    public long id;
    public String body;
    public long threadId;
    public long date;
    public int type;
    public int typeMMS;
    /**
     * The byte array is held by reference.
     */
    public byte[] dataMMS;
    public String linkMMS;
    public boolean isImage;

    @Override
    public String realmGet$body() {
        // Getters return fields as they are, so body and linkMMS may be null if never set.
        return body;
    }

    @Override
    public byte[] realmGet$dataMMS() {
        return dataMMS;
    }

    @Override
    public long realmGet$date() {
        return date;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isImage() {
        return isImage;
    }

    @Override
    public String realmGet$linkMMS() {
        return linkMMS;
    }

    @Override
    public long realmGet$threadId() {
        return threadId;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public int realmGet$typeMMS() {
        return typeMMS;
    }

    @Override
    public void realmSet$body(String body) {
        this.body = body;
    }

    @Override
    public void realmSet$dataMMS(byte[] dataMMS) {
        // The caller's array reference is stored itself, so later changes to that array show
        // through this object.
        this.dataMMS = dataMMS;
    }

    @Override
    public void realmSet$date(long date) {
        this.date = date;
    }

    @Override
    public void realmSet$id(long id) {
        // Any long is accepted, including zero or a duplicate; nothing here checks uniqueness.
        this.id = id;
    }

    @Override
    public void realmSet$isImage(boolean isImage) {
        this.isImage = isImage;
    }

    @Override
    public void realmSet$linkMMS(String linkMMS) {
        this.linkMMS = linkMMS;
    }

    @Override
    public void realmSet$threadId(long threadId) {
        this.threadId = threadId;
    }

    @Override
    public void realmSet$type(int type) {
        this.type = type;
    }

    @Override
    public void realmSet$typeMMS(int typeMMS) {
        this.typeMMS = typeMMS;
    }

}
