/*
 * Gson model of a ride: route, current and end stations, nested groups of payments, a time and an
 * error code, with previous tickets exposed only as the last one.
 */
package ru.lorririx.volga.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class Ride(
    val route: Route? = null,
    @SerializedName("current_station") var currentStation: Station? = null,
    @SerializedName("end_station") var endStation: Station? = null,
    @SerializedName("prev_tickets") private var prevTickets: List<Ticket>? = null,
    val payments: List<List<Payment>> = emptyList(),
    val time: Date? = null,
    val errorCode: Int = 0
) {
    /**
     * Null when prevTickets is null. An empty list also gives null.
     */
    val prevTicket: Ticket?
        get() = prevTickets?.lastOrNull()
}
