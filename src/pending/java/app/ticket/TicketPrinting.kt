package app.ticket

import ru.dalrenex.core.model.Ride

interface TicketPrinting {

    /**
     * The title may be omitted; a message is always required.
     */
    interface ErrorDisplay {
        fun showError(title: String? = null, message: String)
    }

    fun printTicket(operationId: Long, operationHash: String, ride: Ride)

    /**
     * Disposes the pending print work so no result reaches the view afterwards.
     */
    fun detach()
}
