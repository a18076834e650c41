package ru.lorririx.volga.model.error

import ru.lorririx.volga.model.Route
import ru.lorririx.volga.model.Station
import u5.c_2

/**
 * Both fields default to null, so either may be absent.
 */
data class ErrorMeta(
        @c_2("current_station") val currentStation: Station? = null,
        val route: Route? = null
)
