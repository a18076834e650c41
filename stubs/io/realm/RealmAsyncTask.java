// Stand-in for Realm (io.realm), whose native core (librealm-jni) does not load under Robolectric.
// Only the members that the app calls; data lives in memory, one store per RealmConfiguration name.
package io.realm;

/** Handle returned by Realm.executeTransactionAsync; the stand-in runs the transaction at once. */
public interface RealmAsyncTask {
}
