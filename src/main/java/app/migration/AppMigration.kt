/*
 * Upgrades a Realm database schema one step at a time, starting from its stored version. Each
 * block runs one migration class and then raises the version, so the next block matches too. For
 * example, a version-0 database runs all six migrations in order, while a version-4 one runs only
 * the last two.
 */
package app.migration

import io.realm.DynamicRealm
import io.realm.RealmMigration

internal class AppMigration : RealmMigration {

    override fun migrate(realm: DynamicRealm, first: Long, last: Long) {
        var oldVersion = first
        if (oldVersion == 0L) {
            PassDataMigration().migrateTariffs(realm)
            oldVersion++
        }
        if (oldVersion == 1L) {
            RideDistanceMigration().migrate(realm)
            oldVersion++
        }
        if (oldVersion == 2L) {
            StationInfoMigration().migrate(realm)
            oldVersion++
        }
        if (oldVersion == 3L) {
            CovidPassMigration().migrate(realm)
            oldVersion++
        }
        if (oldVersion == 4L) {
            PrivilegeMigration().migrate(realm)
            oldVersion++
        }
        // This is the final step, so the counter is not raised: no later block reads it.
        if (oldVersion == 5L) {
            PaymentInfoMigration().migrate(realm)
        }
    }
}
