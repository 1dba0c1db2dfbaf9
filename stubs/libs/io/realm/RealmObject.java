// Stand-in for Realm Java (io.realm): the served Realm needs its Android native library and a Gradle bytecode step, so it cannot run on the JVM here. This one is an in-memory store.
package io.realm;

/** Base of the model classes. A managed object is the stored instance itself; state kept here is transient so Gson skips it. */
public abstract class RealmObject implements RealmModel {
    transient Realm.Store realm$store;
    transient boolean realm$deleted;

    public void deleteFromRealm() {
        if (realm$store == null) throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        if (realm$deleted) throw new IllegalStateException("Object malformed: missing object in Realm.");
        realm$store.checkWrite();
        realm$store.remove(this);
    }

    public boolean isValid() {
        return !realm$deleted;
    }
}
