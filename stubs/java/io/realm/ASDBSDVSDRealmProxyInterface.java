// Stand-in for the accessor interface Realm's annotation processor generates for the model ASDBSDVSD.
package io.realm;

public interface ASDBSDVSDRealmProxyInterface {
    String realmGet$body();
    long realmGet$date();
    int realmGet$hasAttach();
    long realmGet$id();
    boolean realmGet$isDel();
    String realmGet$name();
    String realmGet$number();
    int realmGet$read();
    long realmGet$threadId();
    String realmGet$uriPhoto();

    void realmSet$body(String body);
    void realmSet$date(long date);
    void realmSet$hasAttach(int hasAttach);
    void realmSet$id(long id);
    void realmSet$isDel(boolean isDel);
    void realmSet$name(String name);
    void realmSet$number(String number);
    void realmSet$read(int read);
    void realmSet$threadId(long threadId);
    void realmSet$uriPhoto(String uriPhoto);
}
