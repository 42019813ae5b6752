// Stand-in for Realm's io.realm.RealmResults: a live list, re-read from the store after every
// write. Listeners are called on the main looper after a commit that changed the rows or any of
// their public fields, and once when async results have loaded.
package io.realm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final RealmQuery<E> query;
    private boolean loaded;
    private List<E> rows;
    private int version;
    // The rows and field values the listeners were last told about.
    private Object[] seen;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<>();

    RealmResults(RealmQuery<E> query, boolean loaded) {
        this.query = query;
        this.loaded = loaded;
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    private List<E> rows() {
        if (!loaded) {
            return Collections.emptyList();
        }
        synchronized (query.realm) {
            if (rows == null || version != query.realm.version) {
                rows = query.find();
                version = query.realm.version;
            }
            return rows;
        }
    }

    /**
     * A null listener is accepted here, unlike Realm, which throws IllegalArgumentException for a
     * null listener.
     */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.add(listener);
        synchronized (query.realm) {
            query.realm.watched.add(this);
        }
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            synchronized (query.realm) {
                query.realm.watched.remove(this);
            }
        }
    }

    /**
     * Deletes without checking for a write transaction, unlike Realm, which throws
     * IllegalStateException when deleteAllFromRealm is called outside one.
     */
    public boolean deleteAllFromRealm() {
        Set<RealmObject> gone = Collections.newSetFromMap(new IdentityHashMap<RealmObject, Boolean>());
        synchronized (query.realm) {
            gone.addAll(rows());
            query.realm.delete(gone);
        }
        return !gone.isEmpty();
    }

    void load() {
        loaded = true;
        notifyListeners(true);
    }

    void notifyListeners(boolean always) {
        if (!loaded) {
            return;
        }
        Object[] now = snapshot();
        if (!always && Arrays.deepEquals(now, seen)) {
            return;
        }
        seen = now;
        for (RealmChangeListener<RealmResults<E>> listener : new ArrayList<>(listeners)) {
            listener.onChange(this);
        }
    }

    private Object[] snapshot() {
        List<Object> values = new ArrayList<>();
        for (E row : rows()) {
            values.add(row);
            for (Field field : row.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    values.add(RealmQuery.value(field, row));
                }
            }
        }
        return values.toArray();
    }
}
