// Stand-in for Realm Java (io.realm): the served Realm needs its Android native library and a Gradle bytecode step, so it cannot run on the JVM here. This one is an in-memory store.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** The list type of model fields: a plain java.util.List. */
public class RealmList<E> extends AbstractList<E> {
    private final List<E> items = new ArrayList<>();

    public RealmList() {
    }


    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public E set(int index, E element) {
        return items.set(index, element);
    }

    @Override
    public void add(int index, E element) {
        if (element == null) throw new IllegalArgumentException("RealmList does not accept null values");
        items.add(index, element);
    }

    @Override
    public E remove(int index) {
        return items.remove(index);
    }
}
