// Stand-in for Realm's io.realm.Realm. Realm needs its native library and does not run on the JVM,
// so this keeps the rows in memory, one shared store per configuration name, for as long as the
// process lives. Writes apply at once; a commit tells the listeners of live results, on the main
// looper.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Map<String, Realm> stores = new HashMap<>();
    private static Context applicationContext;

    // Every access to rows, watched and version holds the lock of this Realm.
    final List<RealmObject> rows = new ArrayList<>();
    final Set<RealmResults<?>> watched = Collections.newSetFromMap(new IdentityHashMap<RealmResults<?>, Boolean>());
    int version;

    public static void init(Context context) {
        applicationContext = context;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        synchronized (stores) {
            Realm realm = stores.get(configuration.name);
            if (realm == null) {
                realm = new Realm();
                stores.put(configuration.name, realm);
            }
            return realm;
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
        synchronized (this) {
            version++;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<RealmResults<?>> results;
                synchronized (Realm.this) {
                    results = new ArrayList<>(watched);
                }
                for (RealmResults<?> result : results) {
                    result.notifyListeners(false);
                }
            }
        });
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        transaction.execute(this);
        commitTransaction();
    }

    /** Stores the object itself, so later realmSet$ calls on it change the stored row. */
    public synchronized <E extends RealmObject> E copyToRealm(E object) {
        object.realm = this;
        rows.add(object);
        version++;
        return object;
    }

    /** Rows are matched by identity (the models keep Object.equals). */
    synchronized void delete(Collection<?> objects) {
        rows.removeAll(objects);
        version++;
    }

    /** The store outlives every instance, so there is nothing to release. */
    public void close() {
    }
}
