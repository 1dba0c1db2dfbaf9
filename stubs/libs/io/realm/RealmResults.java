// Stand-in for Realm Java (io.realm): the served Realm needs its Android native library and a Gradle bytecode step, so it cannot run on the JVM here. This one is an in-memory store.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The live result of a query: it re-runs after each commit; listeners hear of commits that changed it. */
public class RealmResults<E> extends AbstractList<E> {
    private final RealmQuery<E> query;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();
    private List<E> data = new ArrayList<>();
    private long version;
    private int signature, notified;
    private boolean loaded;

    RealmResults(RealmQuery<E> query, boolean async) {
        this.query = query;
        if (!async || Looper.myLooper() == null) {
            load();
            return;
        }
        new Handler(Looper.myLooper()).post(new Runnable() {
            @Override
            public void run() {
                load();
                for (RealmChangeListener<RealmResults<E>> l : listeners) l.onChange(RealmResults.this);
            }
        });
    }

    private void load() {
        if (!loaded) {
            loaded = true;
            refresh();
            notified = signature;
        }
    }

    /** Re-runs the query and fingerprints the objects and their values. */
    private void refresh() {
        long v0 = query.realm.store.version;
        List<E> now = query.run();
        int sig = now.size();
        for (E o : now) {
            sig = 31 * sig + System.identityHashCode(o);
            for (Field f : Realm.fields(o.getClass())) {
                Object v = Realm.get(f, o);
                sig = 31 * sig + (v instanceof RealmModel || v instanceof List ? System.identityHashCode(v) + (v instanceof List ? ((List<?>) v).size() : 0) : v == null ? 0 : v.hashCode());
            }
        }
        data = now;
        signature = sig;
        version = v0;
    }

    private List<E> data() {
        if (loaded && version != query.realm.store.version) refresh();
        return data;
    }

    @Override
    public E get(int location) {
        return data().get(location);
    }

    @Override
    public int size() {
        return data().size();
    }

    public E first() {
        if (data().isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return data.get(0);
    }

    public RealmResults<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    public RealmResults<E> sort(String field, Sort order) {
        return query.sorted(new String[]{field}, new Sort[]{order});
    }

    public boolean deleteAllFromRealm() {
        query.realm.store.checkWrite();
        List<E> all = new ArrayList<>(data());
        for (E o : all) query.realm.store.remove(o);
        data.clear();
        return !all.isEmpty();
    }

    /**
     * Realm throws an IllegalStateException when a listener is added on a thread without a Looper,
     * but this stub accepts it.
     */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        if (listeners.isEmpty()) {
            query.realm.store.watch(this, query.realm, new Runnable() {
                @Override
                public void run() {
                    if (!loaded || data() == null || signature == notified) return;
                    notified = signature;
                    for (RealmChangeListener<RealmResults<E>> l : listeners) l.onChange(RealmResults.this);
                }
            });
        }
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    /**
     * A null listener is ignored here, while Realm throws an IllegalArgumentException for it.
     */
    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) query.realm.store.unwatch(this);
    }
}
