// Stand-in for Realm Java (io.realm): the served Realm needs its Android native library and a Gradle bytecode step, so it cannot run on the JVM here. This one is an in-memory store.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A Realm over an in-memory store, one store per configuration name shared by every instance. Objects are kept by
 * reference (the object stored is the managed one); copyToRealmOrUpdate and the JSON updates write into the stored
 * object with the same primary key. Writes need a transaction; on commit the results listeners of this store are
 * told (on their own looper) when their results changed. Query results are live: they re-run after each commit.
 * A new application context in init() starts with empty stores (as a new app data directory would).
 */
public class Realm {

    private static final Map<String, Store> STORES = new HashMap<>();
    private static final ThreadLocal<Map<String, Realm>> CACHE = new ThreadLocal<Map<String, Realm>>() {
        @Override
        protected Map<String, Realm> initialValue() {
            return new HashMap<>();
        }
    };
    private static Context appContext;

    final Store store;
    private final RealmConfiguration configuration;
    private int refCount;
    private boolean closed;

    private Realm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
    }

    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app != appContext) {
            appContext = app;
            STORES.clear();
        }
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        Store s;
        synchronized (Realm.class) {
            s = STORES.get(configuration.getRealmFileName());
            if (s == null) STORES.put(configuration.getRealmFileName(), s = new Store());
        }
        Map<String, Realm> cache = CACHE.get();
        Realm r = cache.get(configuration.getRealmFileName());
        // A configuration with the same file name but other settings gets this store and instance
        // here; Realm Java throws when differing configurations open one file.
        if (r == null || r.store != s) cache.put(configuration.getRealmFileName(), r = new Realm(configuration, s));
        r.refCount++;
        return r;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz, null);
    }

    public void beginTransaction() {
        checkOpen();
        if (isInTransaction()) throw new IllegalStateException("The Realm is already in a write transaction in " + configuration.getRealmFileName());
        store.lock.lock();
    }

    public void commitTransaction() {
        if (!isInTransaction()) throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        store.version++;
        store.lock.unlock();
        store.notifyWatchers();
    }

    public boolean isInTransaction() {
        return store.lock.isHeldByCurrentThread();
    }

    /** Ends the write transaction without telling listeners; this store keeps no undo log, so changes made in it stay. */
    public void cancelTransaction() {
        if (!isInTransaction()) throw new IllegalStateException("Can't cancel a non-existing write transaction");
        store.version++;
        store.lock.unlock();
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return copy(object);
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> out = new ArrayList<>();
        for (E o : objects) out.add(copy(o));
        return out;
    }

    /** Sets the fields named in the JSON on the stored object with the JSON's primary key, or on a new one. */
    public <E extends RealmModel> E createOrUpdateObjectFromJson(Class<E> clazz, JSONObject json) {
        store.checkWrite();
        try {
            return fromJson(clazz, json, new IdentityHashMap<Object, Object>());
        } catch (JSONException e) {
            throw new IllegalArgumentException("Could not map JSON", e);
        }
    }

    public <E extends RealmModel> void createOrUpdateAllFromJson(Class<E> clazz, JSONArray json) {
        store.checkWrite();
        try {
            for (int i = 0; i < json.length(); i++) fromJson(clazz, json.getJSONObject(i), new IdentityHashMap<Object, Object>());
        } catch (JSONException e) {
            throw new IllegalArgumentException("Could not map JSON", e);
        }
    }

    public void deleteAll() {
        store.checkWrite();
        synchronized (store) {
            for (List<Object> t : store.tables.values()) {
                for (Object o : t) store.mark(o, store, true);
                t.clear();
            }
        }
    }

    public boolean isEmpty() {
        synchronized (store) {
            for (List<Object> t : store.tables.values()) if (!t.isEmpty()) return false;
        }
        return true;
    }

    /** Writes every stored object, by class name, as JSON to a new file. */
    public void writeCopyTo(File destination) {
        if (destination.exists()) throw new IllegalArgumentException("The destination file must not exist");
        Map<String, List<Object>> all = new HashMap<>();
        synchronized (store) {
            for (Map.Entry<Class<?>, List<Object>> e : store.tables.entrySet()) all.put(e.getKey().getName(), new ArrayList<>(e.getValue()));
        }
        // Realm Java writes a Realm database file here; this stub writes Gson JSON keyed by class
        // name instead, which Realm cannot open.
        try (Writer w = new FileWriter(destination)) {
            new Gson().toJson(all, w);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Results here are always live. */
    public void setAutoRefresh(boolean autoRefresh) {
    }

    /** Instances are counted per thread and configuration; the last close ends the listeners of this instance and its results. */
    public void close() {
        if (closed || --refCount > 0) return;
        closed = true;
        // Closing inside a write transaction only releases the lock here, so its changes stay and
        // no listener is told; Realm Java drops uncommitted changes on close.
        if (isInTransaction()) store.lock.unlock();
        Map<String, Realm> cache = CACHE.get();
        if (cache.get(configuration.getRealmFileName()) == this) cache.remove(configuration.getRealmFileName());
        store.unwatchOwner(this);
    }

    /**
     * Only closing is checked; Realm Java also throws when an instance is used from a thread other
     * than the one that opened it.
     */
    private void checkOpen() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }

    private <E> E copy(E object) {
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        store.checkWrite();
        if (pkField(object.getClass()) == null) throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        return manage(object, true, new IdentityHashMap<Object, Object>());
    }

    /** Stores the object and the objects it links to; with a stored twin (same primary key) the twin takes the values. */
    @SuppressWarnings("unchecked")
    private <E> E manage(E obj, boolean update, Map<Object, Object> seen) {
        Object done = seen.get(obj);
        if (done != null) return (E) done;
        Class<?> c = obj.getClass();
        Object target = obj;
        boolean stored = store.contains(obj);
        Field pk = pkField(c);
        if (!stored && pk != null) {
            Object twin = store.find(c, pk, get(pk, obj));
            if (twin != null) {
                if (!update) throw new IllegalArgumentException("Primary key value already exists: " + get(pk, obj) + " .");
                target = twin;
            }
        }
        seen.put(obj, target);
        for (Field f : fields(c)) {
            Object v = get(f, obj), nv = v;
            if (v instanceof RealmModel) {
                nv = manage(v, update && pkField(v.getClass()) != null, seen);
            } else if (v instanceof RealmList) {
                RealmList<Object> l = (RealmList<Object>) v, m = target == obj ? l : new RealmList<>();
                for (int i = 0; i < l.size(); i++) {
                    Object e = l.get(i) instanceof RealmModel ? manage(l.get(i), update && pkField(l.get(i).getClass()) != null, seen) : l.get(i);
                    if (m == l) l.set(i, e);
                    else m.add(e);
                }
                nv = m;
            } else if (v == null && f.getType() == RealmList.class) {
                nv = new RealmList<>(); // a managed object's list is never null
            }
            if (target != obj || nv != v) set(f, target, nv);
        }
        if (target == obj && !stored) store.add(obj);
        return (E) target;
    }

    private <E> E fromJson(Class<E> clazz, JSONObject json, Map<Object, Object> seen) throws JSONException {
        Field pk = pkField(clazz);
        if (pk == null) throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + clazz);
        // With no primary key in the JSON, a new object keeps the key field's default value here;
        // Realm Java throws an IllegalArgumentException for such JSON.
        E target = json.has(pk.getName()) ? clazz.cast(store.find(clazz, pk, jsonValue(pk, json, seen))) : null;
        if (target == null) target = newInstance(clazz);
        for (Field f : fields(clazz)) if (json.has(f.getName())) set(f, target, jsonValue(f, json, seen));
        return manage(target, true, seen);
    }

    @SuppressWarnings("unchecked")
    private Object jsonValue(Field f, JSONObject json, Map<Object, Object> seen) throws JSONException {
        String n = f.getName();
        Class<?> t = f.getType();
        if (json.isNull(n)) {
            if (t.isPrimitive()) throw new IllegalArgumentException("Trying to set non-nullable field '" + n + "' to null.");
            return null;
        }
        if (t == String.class) return json.getString(n);
        if (t == int.class || t == Integer.class) return json.getInt(n);
        if (t == long.class || t == Long.class) return json.getLong(n);
        if (t == double.class || t == Double.class) return json.getDouble(n);
        if (t == float.class || t == Float.class) return (float) json.getDouble(n);
        if (t == boolean.class || t == Boolean.class) return json.getBoolean(n);
        if (t == short.class || t == Short.class) return (short) json.getInt(n);
        if (t == byte.class || t == Byte.class) return (byte) json.getInt(n);
        if (t == Date.class) {
            Object v = json.get(n);
            return new Date(v instanceof Number ? ((Number) v).longValue() : Long.parseLong(v.toString().replaceAll("[^0-9-]", "")));
        }
        if (RealmModel.class.isAssignableFrom(t)) return nested(t, json.getJSONObject(n), seen);
        if (t == RealmList.class) {
            Class<?> e = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
            JSONArray a = json.getJSONArray(n);
            RealmList<Object> l = new RealmList<>();
            for (int i = 0; i < a.length(); i++) l.add(RealmModel.class.isAssignableFrom(e) ? nested(e, a.getJSONObject(i), seen) : a.get(i));
            return l;
        }
        throw new IllegalArgumentException("Field '" + n + "' of type " + t.getName() + " can't be read from JSON");
    }

    private Object nested(Class<?> clazz, JSONObject json, Map<Object, Object> seen) throws JSONException {
        if (pkField(clazz) != null) return fromJson(clazz, json, seen);
        Object o = newInstance(clazz);
        for (Field f : fields(clazz)) if (json.has(f.getName())) set(f, o, jsonValue(f, json, seen));
        return manage(o, false, seen);
    }

    // ---- reflection on model fields ----

    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    static List<Field> fields(Class<?> clazz) {
        List<Field> list = FIELDS.get(clazz);
        if (list == null) {
            list = new ArrayList<>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    // Only static, transient and synthetic fields are left out; Realm Java also
                    // leaves out fields annotated @Ignore, which here are copied and read from
                    // JSON like any other.
                    if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || f.isSynthetic()) continue;
                    f.setAccessible(true);
                    list.add(f);
                }
            }
            FIELDS.put(clazz, list);
        }
        return list;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) if (f.getName().equals(name)) return f;
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    static Field pkField(Class<?> clazz) {
        for (Field f : fields(clazz)) if (f.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) return f;
        return null;
    }

    static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field f, Object o, Object v) {
        try {
            f.set(o, v);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static <E> E newInstance(Class<E> clazz) {
        try {
            java.lang.reflect.Constructor<E> c = clazz.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create an instance of " + clazz.getName(), e);
        }
    }

    /** Values compare as numbers when both are numbers, strings optionally ignoring case. */
    static boolean same(Object a, Object b, boolean ignoreCase) {
        if (a == null || b == null) return a == b;
        if (a instanceof Number && b instanceof Number) return compare(a, b) == 0;
        if (ignoreCase && a instanceof String) return ((String) a).equalsIgnoreCase(b.toString());
        return a.equals(b);
    }

    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) {
            boolean whole = !(a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float);
            return whole ? Long.compare(((Number) a).longValue(), ((Number) b).longValue()) : Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    /** The objects of one configuration, by class, with the transaction lock and the watchers told on commit. */
    static final class Store {
        final Map<Class<?>, List<Object>> tables = new HashMap<>();
        final ReentrantLock lock = new ReentrantLock();
        final List<Object[]> watchers = new CopyOnWriteArrayList<>();
        volatile long version;

        synchronized List<Object> table(Class<?> c) {
            List<Object> t = tables.get(c);
            if (t == null) tables.put(c, t = new ArrayList<>());
            return t;
        }

        @SuppressWarnings("unchecked")
        synchronized <E> List<E> snapshot(Class<E> c) {
            return new ArrayList<>((List<E>) table(c));
        }

        void checkWrite() {
            if (!lock.isHeldByCurrentThread()) throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }

        synchronized boolean contains(Object o) {
            for (Object x : table(o.getClass())) if (x == o) return true;
            return false;
        }

        synchronized Object find(Class<?> c, Field pk, Object value) {
            for (Object x : table(c)) if (same(get(pk, x), value, false)) return x;
            return null;
        }

        synchronized void add(Object o) {
            table(o.getClass()).add(o);
            mark(o, this, false);
        }

        synchronized void remove(Object o) {
            List<Object> t = table(o.getClass());
            for (int i = 0; i < t.size(); i++) if (t.get(i) == o) t.remove(i--);
            mark(o, this, true);
        }

        void mark(Object o, Store s, boolean deleted) {
            if (o instanceof RealmObject) {
                ((RealmObject) o).realm$store = s;
                ((RealmObject) o).realm$deleted = deleted;
            }
        }

        /** Registers what runs after each commit, on the looper of the calling thread. */
        void watch(Object key, Realm owner, Runnable onCommit) {
            watchers.add(new Object[]{key, owner, onCommit, Looper.myLooper()});
        }

        void unwatch(Object key) {
            for (Object[] w : watchers) if (w[0] == key) watchers.remove(w);
        }

        void unwatchOwner(Realm owner) {
            for (Object[] w : watchers) if (w[1] == owner) watchers.remove(w);
        }

        void notifyWatchers() {
            for (Object[] w : watchers) {
                Looper looper = (Looper) w[3];
                // A watcher from a thread without a looper runs at once on the committing thread;
                // Realm Java refuses to register listeners on such threads.
                if (looper == null || looper == Looper.myLooper()) ((Runnable) w[2]).run();
                else new Handler(looper).post((Runnable) w[2]);
            }
        }
    }
}
