/*
 * Holds address fields that are not a table of their own: PartnerEntity embeds them, so each
 * property becomes a column of the partner table. Room rejects duplicate column names in one
 * table, which is why several columns carry an address_ prefix or a name that differs from the
 * property. Every field is nullable, and latitude and longitude are kept as text.
 */
package ru.lorririx.cashback.source.db

import androidx.annotation.Nullable
import androidx.room.ColumnInfo

class CashBackAddressEntity {

    @Nullable
    @ColumnInfo(name = "area")
    var area: String? = null

    @Nullable
    @ColumnInfo(name = "building")
    var building: String? = null

    /**
     * The address_ prefix keeps this column's name separate from the partner table's own columns.
     */
    @Nullable
    @ColumnInfo(name = "address_city")
    var city: String? = null

    @Nullable
    @ColumnInfo(name = "address_country")
    var country: String? = null

    @Nullable
    @ColumnInfo(name = "district")
    var district: String? = null

    @Nullable
    @ColumnInfo(name = "flat")
    var flat: String? = null

    @Nullable
    @ColumnInfo(name = "house")
    var house: String? = null

    /**
     * The property is houseIndex but the column is named houseId; queries must use the column
     * name.
     */
    @Nullable
    @ColumnInfo(name = "houseId")
    var houseIndex: String? = null

    /**
     * Stored in the address_index column, not index.
     */
    @Nullable
    @ColumnInfo(name = "address_index")
    var index: String? = null

    @Nullable
    @ColumnInfo(name = "latitude")
    var latitude: String? = null

    @Nullable
    @ColumnInfo(name = "longitude")
    var longitude: String? = null

    @Nullable
    @ColumnInfo(name = "region")
    var region: String? = null

    @Nullable
    @ColumnInfo(name = "address_street")
    var street: String? = null

}
