// Stand-in for Realm (io.realm), whose native core (librealm-jni) does not load under Robolectric.
// Only the members that the app calls; data lives in memory, one store per RealmConfiguration name.
package io.realm;

import java.io.Closeable;

/** An untyped view of one store, by class and field names; the migrations use it. */
public class DynamicRealm implements Closeable {
    private final RealmStore store;
    private boolean closed;

    DynamicRealm(RealmStore store) {
        this.store = store;
    }

    /** Opens a store as it is: a dynamic Realm runs no migration. */
    public static DynamicRealm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("The configuration must not be null");
        }
        return new DynamicRealm(RealmStore.open(configuration, true));
    }

    public RealmSchema getSchema() {
        checkOpen();
        return new RealmSchema(store);
    }

    public RealmQuery<DynamicRealmObject> where(String className) {
        checkOpen();
        return RealmQuery.dynamic(store, className);
    }

    /** Creates an object of the class with the given primary-key value; a value already stored throws. */
    public DynamicRealmObject createObject(String className, Object primaryKeyValue) {
        checkOpen();
        return new DynamicRealmObject(store, store.createObject(className, primaryKeyValue));
    }

    @Override
    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This DynamicRealm instance is closed");
        }
    }
}
