/*
 * Holds the cash and card prices of a tariff for a location, read from JSON; equality and hashing
 * rest on the id alone.
 */
package ru.lorririx.volga.model

import com.google.gson.annotations.SerializedName

data class Tariff(
    @SerializedName("tariff_id")
    val id: Long = 0,
    @SerializedName("cash_price")
    val cashPrice: Int = 0,
    @SerializedName("cashless_price")
    val cardPrice: Int = 0,
    @SerializedName("location_id")
    val locationId: Long = 0
) {
    /**
     * Two tariffs with the same id are equal even when prices or location differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Tariff

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
    companion object {
        /**
         * Since equality checks only id, any tariff with id -1 equals EMPTY.
         */
        val EMPTY = Tariff(-1, 0, 0, 0)
    }
}
