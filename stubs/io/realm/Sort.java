// Stand-in for Realm (io.realm), whose native core (librealm-jni) does not load under Robolectric.
// Only the members that the app calls; data lives in memory, one store per RealmConfiguration name.
package io.realm;

/** Sort order for queries and results. */
public enum Sort {
    ASCENDING,
    DESCENDING
}
