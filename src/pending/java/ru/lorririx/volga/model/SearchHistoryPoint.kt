package ru.lorririx.volga.model

import u5.c_2

class SearchHistoryPoint(
    @c_2("path_search_history_id") val id: Int,
    val lat: Double,
    val lng: Double,
    val name: String,
    @c_2("subname") val secondName: String?,
    @c_2("geo_point_type_id") val typeId: Int
) {

    companion object {

        /**
         * Known values of typeId: 1 for an address, 2 for a station.
         */
        const val TYPE_ADDRESS = 1
        const val TYPE_STATION = 2

    }
}
