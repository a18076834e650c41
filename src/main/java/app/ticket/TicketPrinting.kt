/*
 * Contract for starting ticket printing and detaching from it, plus ErrorDisplay, the screen
 * operations a printer reports to.
 */
package app.ticket

import java.io.File
import ru.dalrenex.core.model.Ride

interface TicketPrinting {

    interface ErrorDisplay {
        fun showError(title: String? = null, message: String)

        var showProgress: Boolean

        fun showPermissionDialog()

        fun openPdf(file: File)

        fun showSavedFolder(msg: String)
    }

    fun printTicket(operationId: Long, operationHash: String, ride: Ride)

    fun detach()
}
