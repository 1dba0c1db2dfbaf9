// Stand-in for Realm Java (io.realm): the served Realm needs its Android native library and a Gradle bytecode step, so it cannot run on the JVM here. This one is an in-memory store.
package io.realm;

/** Told after a commit that changed what it watches. */
public interface RealmChangeListener<T> {
    void onChange(T element);
}
