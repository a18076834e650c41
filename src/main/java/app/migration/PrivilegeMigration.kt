/*
 * Creates a Privilege class keyed by privilegeType and links it from Ride as a list and from
 * PassengerTicketData as a single reference. PassengerTicketData also gets string fields for the
 * privilege document and bar code. Tariff gains basePrice and agentFee floats.
 */
package app.migration

import io.realm.DynamicRealm
import io.realm.FieldAttribute

class PrivilegeMigration {

    fun migrate(realm: DynamicRealm) {
        val schema = realm.schema
        val privilege = schema.create("Privilege").apply {
            addField("privilegeType", Int::class.java, FieldAttribute.PRIMARY_KEY)
            addField("name", String::class.java)
            addField("percent", Float::class.java)
            addField("isPassportRequired", Int::class.java)
            addField("isDocumentRequired", Int::class.java)
            addField("isBarCodeRequired", Int::class.java)
            addField("isPersonalised", Int::class.java)
            addField("isOrganizationRequired", Int::class.java)
        }
        schema.get("Ride")?.apply {
            addRealmListField("privileges", privilege)
        }
        schema.get("PassengerTicketData")
            ?.addRealmObjectField("privilege", privilege)
            ?.addField("privilegeDoc", String::class.java)
            ?.addField("privilegeBarCode", String::class.java)
        // Tariff is created by PassDataMigration; if it is absent, the null-safe chain skips both
        // fields.
        schema.get("Tariff")
            ?.addField("basePrice", Float::class.java)
            ?.addField("agentFee", Float::class.java)
    }
}
