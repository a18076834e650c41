/*
 * Binds ticket QR items to one of two row layouts, chosen by each item's view type code. The init
 * block registers both type codes against their layouts. convert first fills the fields both
 * layouts share: vehicle plate, date, route, QR bitmap, registration number and carrier. It then
 * fills the fields of the item's type alone.
 */
package app.obtafen

import adapter.MultiTypeAdapter
import android.widget.ImageView
import app.tallevel.qr.TicketQrViewData
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import ru.lorririx.volga.R
import ru.lorririx.volga.ui.root.ticketbottomsheet.TicketRouteView
import ru.lorririx.volga.ui.widget.RegNumberView
import ru.lorririx.volga.ui.widget.VehiclePlateView
import ticketview.TicketViewData

class TicketBottomSheetAdapter(data: List<TicketQrViewData>) :
    MultiTypeAdapter<TicketQrViewData, BaseViewHolder>(data) {

    init {
        // 213: paid ticket, 2435: school pass
        addItemType(213, R.layout.ticket_bottom_sheet_element)
        addItemType(2435, R.layout.ticket_bottom_sheet_school_element)
    }

    override fun convert(holder: BaseViewHolder, item: TicketQrViewData) {
        val ticket: TicketViewData = item.ticket

        holder.getView<VehiclePlateView>(R.id.vehicleView)
            .setData(ticket.routeNumber, ticket.vehicleType, ticket.colorHex)
        holder.setText(R.id.ticketDateView, ticket.dateSpan)
        holder.getView<TicketRouteView>(R.id.ticketRouteView).setupData(ticket)
        holder.setImageBitmap(R.id.qrCodeView, item.qrCode)
        holder.getView<RegNumberView>(R.id.busNumberView).setData(ticket.regNumber)
        holder.setText(R.id.busCompanyView, ticket.carrier)

        // Price is set only on 213 rows, and avatar and expiry only on 2435 rows, so each id is
        // looked up only in the layout registered for that type. Items of any other type get just
        // the shared fields.
        if (item.viewType == 213) {
            holder.setText(R.id.ticketPrice, ticket.priceSpan)
        } else if (item.viewType == 2435) {
            holder.getView<ImageView>(R.id.studentAvatarView).setImageURI(item.photoUri)
            holder.setText(R.id.ticketExpiredView, item.passExpirationDate)
        }
    }
}
