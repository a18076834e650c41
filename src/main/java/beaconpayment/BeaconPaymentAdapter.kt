/*
 * Shows a list of nearby vehicles for payment, followed by one extra QR footer row. getItemCount
 * adds one row past items, and getItemViewType marks that last position as type 1.
 * onCreateViewHolder inflates the footer or vehicle layout by that type, and onBindViewHolder
 * fills a vehicle row or wires the footer link. The host assigns items, onItemClick and
 * onFooterClick, and must call a notify method itself after replacing items, since the property
 * setter does nothing more.
 */
package beaconpayment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.beacon.data.VehiclePaymentViewData
import kotlin.math.round
import ru.lorririx.volga.R
import ru.lorririx.volga.ui.widget.RegNumberView
import ru.lorririx.volga.ui.widget.UnderlinedTextView
import ru.lorririx.volga.ui.widget.VehiclePlateView
import app.util.ViewUtils
import ru.lorririx.volga.R.id as ViewIds

class BeaconPaymentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Replaced wholesale by the host; positions 0 until items.size map directly onto this list.
     */
    var items = listOf<VehiclePaymentViewData>()
    /**
     * Called with the row's vehicle when a vehicle row is tapped; while null, taps are ignored.
     */
    var onItemClick: ((VehiclePaymentViewData) -> Unit)? = null
    var onFooterClick: (() -> Unit)? = null

    class BeaconViewHolder(view: View) : RecyclerView.ViewHolder(view)
    class QrViewHolder(view: View) : RecyclerView.ViewHolder(view)

    // The row after the last vehicle is the QR payment footer
    override fun getItemViewType(position: Int): Int {
        /**
         * With three vehicles, positions 0-2 get type 0 and position 3 gets type 1; an empty list
         * yields just the footer at position 0.
         */
        return if (position == items.size) {
            1
        } else {
            0
        }
    }

    override fun getItemCount(): Int {
        // The extra one is the footer, so the count is never below one.
        return items.size + 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 1) {
            val view = inflater.inflate(R.layout.beacon_payment_qr_item, parent, false)
            QrViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.beacon_payment_item, parent, false)
            BeaconViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is BeaconViewHolder -> {
                // Only reached for positions below items.size, because the footer position is
                // always created as a QrViewHolder.
                val vehicle = items[position]
                val view = holder.itemView

                view.findViewById<VehiclePlateView>(ViewIds.vehiclePlate).bind(vehicle.routeName, vehicle.vehicleType, vehicle.routeColorHex)
                view.findViewById<TextView>(ViewIds.distanceLabel).text = distanceText(view.context, vehicle.distance)

                view.findViewById<TextView>(ViewIds.routeNameLabel).apply {
                    ViewUtils.setVisible(this, vehicle.routeTitle.isNotEmpty())
                    text = vehicle.routeTitle
                }

                // The board title, value and divider all follow whether boardNumber is non-empty,
                // so they change together.
                view.findViewById<TextView>(ViewIds.boardTitleLabel).apply {
                    ViewUtils.setVisible(this, vehicle.boardNumber.isNotEmpty())
                }
                view.findViewById<TextView>(ViewIds.boardValuesLabel).apply {
                    ViewUtils.setVisible(this, vehicle.boardNumber.isNotEmpty())
                    text = vehicle.boardNumber
                }
                view.findViewById<View>(ViewIds.regNumberDivider).apply {
                    ViewUtils.setVisible(this, vehicle.boardNumber.isNotEmpty())
                }

                view.findViewById<ImageView>(ViewIds.coordsIcon).apply {
                    visibility = if (vehicle.isFromCoords) View.VISIBLE else View.GONE
                }
                view.findViewById<ImageView>(ViewIds.beaconIcon).apply {
                    visibility = if (vehicle.isFromBeacon) View.VISIBLE else View.GONE
                }

                view.findViewById<RegNumberView>(ViewIds.regNumber).setData(vehicle.regNumber)

                // The listener is replaced on each bind, so a recycled row reports the vehicle it
                // currently shows.
                view.setOnClickListener {
                    onItemClick?.invoke(vehicle)
                }
            }
            is QrViewHolder -> {
                holder.itemView.findViewById<UnderlinedTextView>(ViewIds.qrLink).setOnClickListener {
                    onFooterClick?.invoke()
                }
            }
        }
    }

    // Distances are shown rounded to tens of meters
    private fun distanceText(context: Context, distance: Double): String {
        // Rounding step in meters; anything below one step shows the near label instead of a
        // number.
        val distanceMeters = 10
        return if (distance < distanceMeters) {
            context.getString(R.string.ibeacon_near_label)
        } else {
            // Example: 47.3 / 10 = 4.73 rounds to 5, giving 50; kotlin's round sends halves to the
            // even neighbour, so 25 gives 20 and 35 gives 40.
            val round = round(distance / distanceMeters).toInt() * distanceMeters
            context.getString(R.string.ibeacon_distance_label, round)
        }
    }
}
