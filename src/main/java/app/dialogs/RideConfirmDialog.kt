/*
 * Shows a full-screen confirmation for a ride. The ride comes from the "ride" argument and the
 * passenger count from stored user data, both loaded in onCreate before the view is bound.
 * onViewCreated fills in the route, ride number, duration, seat count, carrier and total price,
 * then labels the confirm button with the passenger count. Confirming only hands the ride to
 * onConfirmListener; the dialog closes through the exit button, a touch outside, or the listener's
 * owner.
 */
package app.dialogs

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import app.filters.UserDataRepository
import app.util3.DateUtils2
import app.util3.PriceFormatter
import app.util3.setVisible
import res.R
import ru.dalrenex.core.model.Ride
import ru.dalrenex.core.model.UserData
import ru.dalrenex.core.ui.RouteView

class RideConfirmDialog: AppCompatDialogFragment() {

    /**
     * Set by the opener; while it is null, a confirm tap does nothing.
     */
    var onConfirmListener: ((ride: Ride)->Unit)? = null
    private var ride = Ride()
    private var userData = UserData()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val window = dialog?.window
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Both dimensions are MATCH_PARENT so the dialog fills the screen over a transparent
            // window background.
            setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument falls back to a default Ride, so binding always has a ride to show.
        ride = arguments?.getParcelable("ride") ?: Ride()
        userData = UserDataRepository(requireContext()).getUserData()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        dialog.window?.apply {
            requestFeature(Window.FEATURE_NO_TITLE)
        }

        // закрывать диалог при касании вне диалога
        dialog.setCanceledOnTouchOutside(true)

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_confirm_ride, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindRide()

        // The seat_pl plural is picked for passengersCount and formatted into the button text.
        val passengers = resources.getQuantityString(R.plurals.seat_pl, userData.passengersCount)
        requireView().findViewById<Button>(R.id.btn_confirm).text =
                getString(R.string.dialog_confirm_ticketstext, passengers)

        requireView().findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            onConfirmListener?.invoke(ride)
        }

        requireView().findViewById<ImageButton>(R.id.ib_exit).setOnClickListener {
            dismiss()
        }
    }

    private fun bindRide() {
        requireView().findViewById<RouteView>(R.id.ride_route_view).setRide(ride)

        requireView().findViewById<TextView>(R.id.ride_num).text = ride.rideSegmentId

        requireView().findViewById<TextView>(R.id.time_telegram).text = DateUtils2.formatDuration(
                requireContext(), ride.datetimeStart, ride.datetimeEnd
        )

        // placeCnt picks the plural word and is also put in front as the number, e.g. 5 gives "5 "
        // plus the form for 5.
        val ticketsCount = resources.getQuantityString(R.plurals.seat, ride.placeCnt)

        requireView().findViewById<TextView>(R.id.tv_tickets_info).text =
                "${ride.placeCnt} $ticketsCount"

        // With no carrier title, both the value and its label are hidden rather than left blank.
        if (ride.carrierTitle.isNullOrEmpty()) {
            requireView().findViewById<View>(R.id.carrierTitle).setVisible(false)
            requireView().findViewById<View>(R.id.carrierLabel).setVisible(false)
        } else {
            requireView().findViewById<TextView>(R.id.carrierTitle).text = ride.carrierTitle
        }

        bindPassengers()
    }

    private fun bindPassengers() {
        val seatsCount = userData.passengersCount
        val plural = resources.getQuantityString(R.plurals.ticket, seatsCount)

        requireView().findViewById<TextView>(R.id.ticket_amount).text =
                getString(R.string.dialog_select_passengers_text, seatsCount, plural)

        // The total price is the unit price times the passengers, e.g. priceUnitiki 500 with 3
        // passengers gives 1500 before formatting.
        requireView().findViewById<TextView>(R.id.price).text = PriceFormatter.format(ride.priceUnitiki * seatsCount)
    }
}
