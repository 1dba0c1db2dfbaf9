// Stand-in for Realm Java (io.realm): the served Realm needs its Android native library and a Gradle bytecode step, so it cannot run on the JVM here. This one is an in-memory store.
package io.realm;

/** Marks a class whose objects can be kept in a Realm. */
public interface RealmModel {
}
