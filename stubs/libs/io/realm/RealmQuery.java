// Stand-in for Realm Java (io.realm): the served Realm needs its Android native library and a Gradle bytecode step, so it cannot run on the JVM here. This one is an in-memory store.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Filters the stored objects of a class by field name. Conditions in a row must all hold; or() separates alternatives. */
public class RealmQuery<E> {
    private static final Object OR = new Object();

    private interface Cond {
        boolean test(Object value);
    }

    final Realm realm;
    final Class<E> clazz;
    private final List<E> base;
    private final List<Object> tokens = new ArrayList<>();
    private String[] sortFields;
    private Sort[] sortOrders;
    private String distinctField;

    RealmQuery(Realm realm, Class<E> clazz, List<E> base) {
        this.realm = realm;
        this.clazz = clazz;
        this.base = base;
    }

    private RealmQuery<E> add(String field, Cond cond) {
        tokens.add(new Object[]{Realm.field(clazz, field), cond});
        return this;
    }

    public RealmQuery<E> equalTo(String field, final Object value) {
        return add(field, v -> Realm.same(v, value, false));
    }

    public RealmQuery<E> equalTo(String field, final String value, final Case casing) {
        return add(field, v -> Realm.same(v, value, casing == Case.INSENSITIVE));
    }

    public RealmQuery<E> notEqualTo(String field, final Object value) {
        return add(field, v -> !Realm.same(v, value, false));
    }

    public RealmQuery<E> greaterThan(String field, final Object value) {
        return add(field, v -> v != null && Realm.compare(v, value) > 0);
    }

    public RealmQuery<E> beginsWith(String field, final String value, final Case casing) {
        return add(field, v -> v != null && fold(v, casing).startsWith(fold(value, casing)));
    }

    public RealmQuery<E> isNotNull(String field) {
        return add(field, v -> v != null);
    }

    public RealmQuery<E> or() {
        tokens.add(OR);
        return this;
    }

    /**
     * Unlike Realm, which throws an IllegalStateException when a query runs on a thread other than
     * the one that opened the Realm or after it was closed, this stub checks neither before
     * running.
     */
    public RealmResults<E> findAll() {
        return results(null, null, null, false);
    }

    /** The results start empty and load on this thread's looper, then tell their listeners. */
    public RealmResults<E> findAllAsync() {
        // On a thread without a Looper, this stub loads the results at once. Realm instead throws
        // an IllegalStateException, because async queries need a Looper there.
        return results(null, null, null, true);
    }

    public RealmResults<E> findAllSorted(String field, Sort order) {
        return results(new String[]{field}, new Sort[]{order}, null, false);
    }

    public RealmResults<E> distinct(String field) {
        return results(null, null, field, false);
    }

    public RealmResults<E> distinctAsync(String field) {
        return results(null, null, field, true);
    }

    public E findFirst() {
        List<E> all = run();
        return all.isEmpty() ? null : all.get(0);
    }

    public long count() {
        return run().size();
    }

    /** Whole-number fields sum to a Long, others to a Double. */
    public Number sum(String field) {
        Field f = Realm.field(clazz, field);
        long whole = 0;
        double real = 0;
        for (E o : run()) {
            Object v = Realm.get(f, o);
            if (v instanceof Number) {
                whole += ((Number) v).longValue();
                real += ((Number) v).doubleValue();
            }
        }
        Class<?> t = f.getType();
        return t == double.class || t == Double.class || t == float.class || t == Float.class ? (Number) real : (Number) whole;
    }

    private RealmResults<E> results(String[] fields, Sort[] orders, String distinct, boolean async) {
        RealmQuery<E> q = new RealmQuery<>(realm, clazz, base);
        q.tokens.addAll(tokens);
        q.sortFields = fields;
        q.sortOrders = orders;
        if (distinct != null) Realm.field(clazz, distinct);
        q.distinctField = distinct;
        return new RealmResults<>(q, async);
    }

    RealmResults<E> sorted(String[] fields, Sort[] orders) {
        for (String f : fields) Realm.field(clazz, f);
        return results(fields, orders, distinctField, false);
    }

    /** Runs the query over the objects stored now. */
    List<E> run() {
        List<E> out = new ArrayList<>();
        for (E o : base != null ? new ArrayList<>(base) : realm.store.snapshot(clazz)) {
            if (matches(o)) out.add(o);
        }
        if (distinctField != null) {
            Field f = Realm.field(clazz, distinctField);
            List<Object> seen = new ArrayList<>();
            List<E> kept = new ArrayList<>();
            outer:
            for (E o : out) {
                Object v = Realm.get(f, o);
                for (Object s : seen) if (Realm.same(s, v, false)) continue outer;
                seen.add(v);
                kept.add(o);
            }
            out = kept;
        }
        if (sortFields != null) {
            Collections.sort(out, new Comparator<E>() {
                @Override
                public int compare(E a, E b) {
                    for (int i = 0; i < sortFields.length; i++) {
                        Field f = Realm.field(clazz, sortFields[i]);
                        int c = Realm.compare(Realm.get(f, a), Realm.get(f, b));
                        if (c != 0) return sortOrders[i] == Sort.DESCENDING ? -c : c;
                    }
                    return 0;
                }
            });
        }
        return out;
    }

    private boolean matches(Object o) {
        boolean all = true;
        for (Object t : tokens) {
            if (t == OR) {
                if (all) return true;
                all = true;
            } else if (all) {
                Object[] c = (Object[]) t;
                all = ((Cond) c[1]).test(Realm.get((Field) c[0], o));
            }
        }
        return all;
    }

    private static String fold(Object s, Case casing) {
        return casing == Case.INSENSITIVE ? s.toString().toLowerCase() : s.toString();
    }
}
