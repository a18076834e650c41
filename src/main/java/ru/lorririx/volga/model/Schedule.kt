/*
 * Gson-mapped timetable listing integer entries for the route identified by routeId.
 */
package ru.lorririx.volga.model

import com.google.gson.annotations.SerializedName

data class Schedule
constructor(
    @SerializedName("route_id") val routeId: Long = 0,
    @SerializedName("time_table") val timeTable: List<Int> = emptyList()
)
