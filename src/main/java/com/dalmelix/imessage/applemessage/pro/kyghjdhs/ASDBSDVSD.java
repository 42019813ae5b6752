/*
 * Realm model for one record with ten public fields. The realmGet$ and realmSet$ methods satisfy
 * the proxy interface by reading and writing those same fields.
 */
package com.dalmelix.imessage.applemessage.pro.kyghjdhs;

import io.realm.ASDBSDVSDRealmProxyInterface;
import io.realm.RealmObject;

public class ASDBSDVSD extends RealmObject implements ASDBSDVSDRealmProxyInterface {
    public long id;
    public String body;
    public long threadId;
    public long date;
    public String name;
    public String number;
    public String uriPhoto;
    /**
     * hasAttach and read are ints, not booleans, so the code reading them decides which values
     * count as set.
     */
    public int hasAttach;
    public boolean isDel;
    public int read;

    /**
     * Every getter here returns its field unchanged, with no null handling or defaults.
     */
    @Override
    public String realmGet$body() {
        return body;
    }

    @Override
    public long realmGet$date() {
        return date;
    }

    @Override
    public int realmGet$hasAttach() {
        return hasAttach;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isDel() {
        return isDel;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$number() {
        return number;
    }

    @Override
    public int realmGet$read() {
        return read;
    }

    @Override
    public long realmGet$threadId() {
        return threadId;
    }

    @Override
    public String realmGet$uriPhoto() {
        return uriPhoto;
    }

    /**
     * Setters store the argument as given; null strings and any int or long value are accepted
     * without checks.
     */
    @Override
    public void realmSet$body(String body) {
        this.body = body;
    }

    @Override
    public void realmSet$date(long date) {
        this.date = date;
    }

    @Override
    public void realmSet$hasAttach(int hasAttach) {
        this.hasAttach = hasAttach;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$isDel(boolean isDel) {
        this.isDel = isDel;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$number(String number) {
        this.number = number;
    }

    @Override
    public void realmSet$read(int read) {
        this.read = read;
    }

    @Override
    public void realmSet$threadId(long threadId) {
        this.threadId = threadId;
    }

    @Override
    public void realmSet$uriPhoto(String uriPhoto) {
        this.uriPhoto = uriPhoto;
    }

}
