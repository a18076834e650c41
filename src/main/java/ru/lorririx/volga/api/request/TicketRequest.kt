/*
 * Wraps one ticket id, which Gson serializes under the ticket_id key.
 */
package ru.lorririx.volga.api.request

import com.google.gson.annotations.SerializedName

class TicketRequest(
    @SerializedName("ticket_id")
    var ticketId: String
)
