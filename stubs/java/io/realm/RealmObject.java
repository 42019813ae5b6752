// Stand-in for Realm's io.realm.RealmObject, the base of the stored model classes.
package io.realm;

import java.util.Collections;

public abstract class RealmObject {

    // Set by copyToRealm. Transient so that Gson never follows it.
    transient Realm realm;

    public final void deleteFromRealm() {
        realm.delete(Collections.singleton(this));
    }
}
