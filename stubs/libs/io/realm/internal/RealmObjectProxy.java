// Stand-in for Realm Java (io.realm): the served Realm needs its Android native library and a Gradle bytecode step, so it cannot run on the JVM here. This one is an in-memory store.
package io.realm.internal;

/** Implemented by the proxies Realm's bytecode step generates; no object here is one, as the store keeps the model objects themselves. */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
