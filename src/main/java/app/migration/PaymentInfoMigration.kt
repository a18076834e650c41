/*
 * Adds an Int rating and a String ratingNote to PaymentInfo, if that class exists in the schema.
 */
package app.migration

import io.realm.DynamicRealm

class PaymentInfoMigration {

    fun migrate(realm: DynamicRealm) {
        realm.schema.apply {
            get("PaymentInfo")
                ?.addField("rating", Int::class.java)
                ?.addField("ratingNote", String::class.java)
        }
    }
}
