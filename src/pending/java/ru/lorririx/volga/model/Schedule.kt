package ru.lorririx.volga.model

import u5.c_2

/**
 * Every field has a default, so a Schedule can be built without arguments.
 */
data class Schedule
constructor(
    @c_2("route_id") val routeId: Long = 0,
    @c_2("time_table") val timeTable: List<Int> = emptyList()
)
