package app.migration

import io.realm.DynamicRealm
import io.realm.DynamicRealmObject
import io.realm.FieldAttribute
import io.realm.RealmConfiguration

/**
 * Runs for stored version 0, before every later step.
 */
class PassDataMigration {

    fun migrateTariffs(realm: DynamicRealm) {
        val schema = realm.schema
        // Tariff is built first because the Ride, Ticket and PassengerTicketData steps below take
        // it as an argument. tariffId is its primary key, so two tariffs cannot share an id.
        val tariff = schema.c("Tariff").apply {
            addField("tariffId", Int::class.java, FieldAttribute.PRIMARY_KEY)
            addField("title", String::class.java, FieldAttribute.REQUIRED)
            addField("price", Float::class.java)
            addField("isBasic", Int::class.java)
            addField("seatType", Int::class.java)
            addField("ticketType", Int::class.java)
            addField("isChildren", Boolean::class.java)
        }
        schema.e("Ride")?.apply {
            b("tariffs", tariff)
        }
        schema.e("Ticket")?.apply {
            c("tariff", tariff)
        }
        // The ?. chain skips both steps when PassengerTicketData yields null.
        schema.e("PassengerTicketData")
            ?.c("tariff", tariff)
            ?.c("baggageTariff", tariff)

        // Passengers are copied last, once the schema above is in place.
        migratePassengers(realm)
    }

    // Copies the passengers stored in the separate "userData.realm" file into this realm.
    private fun migratePassengers(realm: DynamicRealm) {
        val oldRealm = DynamicRealm.getInstance(RealmConfiguration.Builder().f("userData.realm").c())
        oldRealm.w0("Passenger").k().forEach {
            // The old id becomes the primary key, so two old passengers with the same id make
            // createObject fail and abort the migration.
            realm.createObject("Passenger", it.k("id")).also {newPassenger ->
                newPassenger.s("name", it.k("name"))
                newPassenger.s("lastName", it.k("lastName"))
                newPassenger.s("secondName", it.k("secondName"))
                newPassenger.setObject("citizenShip", migrateCitizenShip(realm, it))
                newPassenger.setObject("docType", migrateDocType(realm, it))
                newPassenger.s("docValue", it.k("docValue"))
                newPassenger.n("birth", it.e("birth"))
                newPassenger.q("gender", it.g("gender"))
            }
        }
        // Closed only after the loop, since every old object is read from it while copying.
        oldRealm.close()
    }

    private fun migrateCitizenShip(realm: DynamicRealm, pass: DynamicRealmObject): DynamicRealmObject {
        // An old passenger with no citizenShip throws here and aborts the migration.
        val citizenShip = pass.getObject("citizenShip")!!
        val id = citizenShip.getLong("id")
        // Looked up first so passengers sharing a citizenship reuse one object instead of a second
        // create with the same primary key.
        return realm.w0("CitizenShip").h("id", id).l()
            ?: realm.createObject("CitizenShip", id).apply {
                s("title", citizenShip.k("title"))
                s("iso3166", citizenShip.k("iso3166"))
                s("iso", citizenShip.k("iso"))
            }
    }

    private fun migrateDocType(realm: DynamicRealm, pass: DynamicRealmObject): DynamicRealmObject {
        // Same rule as citizenship: a missing docType throws, and an existing id is reused.
        val docType = pass.getObject("docType")!!
        return realm.w0("DocType")
            .h("id", docType.getLong("id"))
            .l()
            ?: realm.createObject("DocType", docType.getLong("id")).apply {
                s("title", docType.k("title"))
            }
    }
}
