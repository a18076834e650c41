/*
 * Optional context for a server error: the current station and the route, each null when absent.
 */
package ru.lorririx.volga.model.error

import ru.lorririx.volga.model.Route
import ru.lorririx.volga.model.Station
import com.google.gson.annotations.SerializedName

data class ErrorMeta(
        @SerializedName("current_station") val currentStation: Station? = null,
        val route: Route? = null
)
