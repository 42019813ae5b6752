// Stand-in for the accessor interface Realm's annotation processor generates for the model REJDFHSFVGSD.
package io.realm;

public interface REJDFHSFVGSDRealmProxyInterface {
    long realmGet$id();
    String realmGet$body();
    long realmGet$threadId();
    long realmGet$date();
    int realmGet$type();
    int realmGet$typeMMS();
    byte[] realmGet$dataMMS();
    String realmGet$linkMMS();
    boolean realmGet$isImage();

    void realmSet$id(long id);
    void realmSet$body(String body);
    void realmSet$threadId(long threadId);
    void realmSet$date(long date);
    void realmSet$type(int type);
    void realmSet$typeMMS(int typeMMS);
    void realmSet$dataMMS(byte[] dataMMS);
    void realmSet$linkMMS(String linkMMS);
    void realmSet$isImage(boolean isImage);
}
