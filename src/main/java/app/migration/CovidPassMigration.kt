/*
 * Adds an Int field to Ride and a String field to PassengerTicketData; a class missing from the
 * schema is skipped.
 */
package app.migration

import io.realm.DynamicRealm

class CovidPassMigration {

    fun migrate(realm: DynamicRealm) {
        realm.schema.apply {
            get("Ride")?.apply {
                addField("covidPassRequired", Int::class.java)
            }
            get("PassengerTicketData")?.apply {
                addField("covidPass", String::class.java)
            }
        }
    }
}
