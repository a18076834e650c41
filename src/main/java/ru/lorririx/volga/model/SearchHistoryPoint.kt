/*
 * Gson-mapped saved search point, where typeId marks it as an address or a station using
 * TYPE_ADDRESS or TYPE_STATION.
 */
package ru.lorririx.volga.model

import com.google.gson.annotations.SerializedName

class SearchHistoryPoint(
    @SerializedName("path_search_history_id") val id: Int,
    val lat: Double,
    val lng: Double,
    val name: String,
    @SerializedName("subname") val secondName: String?,
    @SerializedName("geo_point_type_id") val typeId: Int
) {

    companion object {

        const val TYPE_ADDRESS = 1
        const val TYPE_STATION = 2

    }
}
