/*
 * Drops the distance and bus fields from Ride, if Ride exists.
 */
package app.migration

import io.realm.DynamicRealm

class RideDistanceMigration {

    fun migrate(realm: DynamicRealm) {
        realm.schema.get("Ride")
            ?.removeField("distance")
            ?.removeField("bus")
    }
}
