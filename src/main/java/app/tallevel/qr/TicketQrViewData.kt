/*
 * Holds what one QR ticket cell shows, and derives its adapter view type from isTalleVel.
 */
package app.tallevel.qr

import android.graphics.Bitmap
import android.net.Uri
import app.ui.adapter.ViewTypeItem
import ticketview.TicketViewData

/**
 * id and title are private, so other classes cannot read them, yet they still take part in equals
 * and hashCode.
 */
data class TicketQrViewData(private var id: String,
                       private val title: String,
                      val photoUri: Uri? = null,
                      val passExpirationDate: String? = null,
                      var qrCode: Bitmap,
                      val ticket: TicketViewData,
                      val isTalleVel: Boolean = false) : ViewTypeItem {

    /**
     * isTalleVel alone picks the layout; the two constants must stay distinct.
     */
    override val viewType: Int = if (isTalleVel) SCHOOL_TICKET_ITEM else QR_ITEM

    companion object {
        private const val QR_ITEM = 213
        private const val SCHOOL_TICKET_ITEM = 2435
    }
}
