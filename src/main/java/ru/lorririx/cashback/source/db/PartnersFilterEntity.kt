/*
 * Room row in partners_filter that holds a filter title keyed by a string id.
 */
package ru.lorririx.cashback.source.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "partners_filter")
class PartnersFilterEntity {
    var title: String? = null
    @PrimaryKey
    var id: String = ""
}
