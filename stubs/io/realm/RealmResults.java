// Stand-in for Realm (io.realm), whose native core (librealm-jni) does not load under Robolectric.
// Only the members that the app calls; data lives in memory, one store per RealmConfiguration name.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** The rows a query found, in order. A snapshot: later writes do not change it. */
public class RealmResults<E> extends AbstractList<E> {
    private final List<E> items;

    RealmResults(List<E> items) {
        this.items = items;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /** A new result list sorted ascending by the field (a dotted link path is allowed). */
    public RealmResults<E> sort(String fieldName) {
        List<E> copy = new ArrayList<>(items);
        RealmStore.sortRows(copy, fieldName, Sort.ASCENDING);
        return new RealmResults<>(copy);
    }
}
