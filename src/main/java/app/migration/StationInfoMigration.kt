/*
 * Drops the lat and lng fields from StationInfo, if that class exists.
 */
package app.migration

import io.realm.DynamicRealm

class StationInfoMigration {

    fun migrate(realm: DynamicRealm) {
        realm.schema.get("StationInfo")
            ?.removeField("lat")
            ?.removeField("lng")
    }
}
