// Stand-in for Realm (io.realm), whose native core (librealm-jni) does not load under Robolectric.
// Only the members that the app calls; data lives in memory, one store per RealmConfiguration name.
package io.realm;

/** Base class of the model classes. Holds no state of its own: the store knows which objects it manages. */
public abstract class RealmObject implements RealmModel {

    /** Removes this managed object from its Realm; must run inside a write transaction. */
    public final void deleteFromRealm() {
        RealmStore.deleteManaged(this);
    }
}
