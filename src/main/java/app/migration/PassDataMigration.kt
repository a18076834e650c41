/*
 * Runs the first schema step. It creates the Tariff class, keyed by tariffId, and links it from
 * Ride as a list and from Ticket and PassengerTicketData as single references. It then copies
 * passengers from another Realm file. Citizenship and document-type objects are looked up by id in
 * the target realm and created only when they are missing, so passengers sharing an id share one
 * object.
 */
package app.migration

import io.realm.DynamicRealm
import io.realm.DynamicRealmObject
import io.realm.FieldAttribute
import io.realm.RealmConfiguration

class PassDataMigration {

    fun migrateTariffs(realm: DynamicRealm) {
        val schema = realm.schema
        // Tariff must exist before the link fields below can reference it.
        val tariff = schema.create("Tariff").apply {
            addField("tariffId", Int::class.java, FieldAttribute.PRIMARY_KEY)
            addField("title", String::class.java, FieldAttribute.REQUIRED)
            addField("price", Float::class.java)
            addField("isBasic", Int::class.java)
            addField("seatType", Int::class.java)
            addField("ticketType", Int::class.java)
            addField("isChildren", Boolean::class.java)
        }
        schema.get("Ride")?.apply {
            addRealmListField("tariffs", tariff)
        }
        schema.get("Ticket")?.apply {
            addRealmObjectField("tariff", tariff)
        }
        // Both fields point to the same Tariff class; if PassengerTicketData is missing, the
        // null-safe chain adds neither field.
        schema.get("PassengerTicketData")
            ?.addRealmObjectField("tariff", tariff)
            ?.addRealmObjectField("baggageTariff", tariff)

        migratePassengers(realm)
    }

    // Copies the passengers stored in the separate "userData.realm" file into this realm.
    private fun migratePassengers(realm: DynamicRealm) {
        // Only the file name is set on this configuration; the instance is closed once every
        // passenger has been copied.
        val oldRealm = DynamicRealm.getInstance(RealmConfiguration.Builder().name("userData.realm").build())
        oldRealm.where("Passenger").findAll().forEach {
            // Each copy keeps the old id as its primary key, and createObject throws if a
            // Passenger with that id already exists here.
            realm.createObject("Passenger", it.getString("id")).also {newPassenger ->
                newPassenger.setString("name", it.getString("name"))
                newPassenger.setString("lastName", it.getString("lastName"))
                newPassenger.setString("secondName", it.getString("secondName"))
                // References are rebuilt from objects in this realm rather than taken directly
                // from oldRealm.
                newPassenger.setObject("citizenShip", migrateCitizenShip(realm, it))
                newPassenger.setObject("docType", migrateDocType(realm, it))
                newPassenger.setString("docValue", it.getString("docValue"))
                newPassenger.setDate("birth", it.getDate("birth"))
                newPassenger.setInt("gender", it.getInt("gender"))
            }
        }
        oldRealm.close()
    }

    private fun migrateCitizenShip(realm: DynamicRealm, pass: DynamicRealmObject): DynamicRealmObject {
        // The non-null assertion means a passenger without citizenShip throws and aborts the whole
        // migration.
        val citizenShip = pass.getObject("citizenShip")!!
        val id = citizenShip.getLong("id")
        // Reuses an existing CitizenShip with the same id, so two passengers with id 7 share one
        // object. Otherwise it creates one with that id and copies its three string fields.
        return realm.where("CitizenShip").equalTo("id", id).findFirst()
            ?: realm.createObject("CitizenShip", id).apply {
                setString("title", citizenShip.getString("title"))
                setString("iso3166", citizenShip.getString("iso3166"))
                setString("iso", citizenShip.getString("iso"))
            }
    }

    private fun migrateDocType(realm: DynamicRealm, pass: DynamicRealmObject): DynamicRealmObject {
        // Follows the same lookup-or-create rule as migrateCitizenShip, but copies only the title;
        // it also throws when docType is null.
        val docType = pass.getObject("docType")!!
        return realm.where("DocType")
            .equalTo("id", docType.getLong("id"))
            .findFirst()
            ?: realm.createObject("DocType", docType.getLong("id")).apply {
                setString("title", docType.getString("title"))
            }
    }
}
