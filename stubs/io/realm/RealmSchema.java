// Stand-in for Realm (io.realm), whose native core (librealm-jni) does not load under Robolectric.
// Only the members that the app calls; data lives in memory, one store per RealmConfiguration name.
package io.realm;

/** The classes of one store, as a migration sees them. */
public class RealmSchema {
    private final RealmStore store;

    RealmSchema(RealmStore store) {
        this.store = store;
    }

    /** Adds the class (an existing one is returned as it is). */
    public RealmObjectSchema create(String className) {
        return new RealmObjectSchema(store, store.createClass(className));
    }

    /** The class, or null when the store has no such class. */
    public RealmObjectSchema get(String className) {
        RealmStore.Table table = store.findClass(className);
        return table == null ? null : new RealmObjectSchema(store, table);
    }
}
