/*
 * Shows the departing ride's free seats on a bus view and lets the user toggle seats, up to one
 * per passenger. Each toggle saves the booking data through the repository and refreshes the
 * counter and the next button. The free-seat request runs on an IO thread, and its result is
 * applied on the main thread only while the view exists. The repository is created in onCreate,
 * before onViewCreated reads the booking data from it.
 */
package search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.rides.RideDataRepository
import app.ui3.BaseActivity
import app.ui3.BaseFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import passenger.tickets.PassengersFragment
import ru.dalrenex.core.R
import ru.dalrenex.core.model.UserData
import ru.dalrenex.core.ui.BusView

/**
 * Seat selection for the chosen ride: one free seat per passenger, then the passenger forms.
 */
class SearchFragment : BaseFragment() {

    private lateinit var rideDataRepository: RideDataRepository
    private lateinit var userData: UserData
    /**
     * Holds the free-seat request so that onDestroyView can cancel it.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        rideDataRepository = RideDataRepository.create(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_seat_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as AppCompatActivity).setSupportActionBar(view.findViewById<Toolbar>(R.id.toolbar))
        (activity as AppCompatActivity).supportActionBar?.displayOptions =
            ActionBar.DISPLAY_HOME_AS_UP or ActionBar.DISPLAY_SHOW_TITLE

        // Read again each time the view is created, so seats chosen before the view was rebuilt
        // show again.
        userData = rideDataRepository.getUserData()
        view.findViewById<BusView>(R.id.bus_view).selectListener = { seatView, seat -> onSeatClicked(seatView, seat) }
        view.findViewById<Button>(R.id.next_button).setOnClickListener {
            (activity as BaseActivity).navigateTo(PassengersFragment(), "passengers")
        }
        // Runs before loading, so the counter and button reflect the stored seats straight away.
        updateSeatsState()
        loadFreeSeats()
    }

    private fun loadFreeSeats() {
        // Without a departing ride no request is made, and the bus view shows no free seats.
        val ride = userData.departRide ?: return
        disposables.add(
            rideDataRepository.getFreeSeats(ride.rideSegmentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ seats ->
                    if (view == null) return@subscribe
                    val busView = requireView().findViewById<BusView>(R.id.bus_view)
                    // The user's own seats are added to the free ones so they stay selectable;
                    // free [3, 4] plus chosen [7] makes 3, 4 and 7 available.
                    busView.setAvailableSeats(seats + userData.seats)
                    busView.setSelectedSeats(userData.seats)
                }, {
                    // An error shows a message only while the view exists; the counter keeps its
                    // stored state.
                    if (view != null) showError(getString(R.string.seats_loading_error))
                })
        )
    }

    private fun onSeatClicked(seatView: View, seat: Int) {
        // Tapping a chosen seat always frees it. A new seat is taken only while fewer seats than
        // passengers are chosen: with 2 passengers and 2 seats, a third tap changes nothing but
        // still saves and refreshes.
        if (userData.containsSeat(seat)) {
            userData.removeSeat(seat)
            seatView.isSelected = false
        } else if (userData.selectedSeatsCount < userData.passengersCount) {
            userData.selectSeat(seat)
            seatView.isSelected = true
        }
        rideDataRepository.saveUserData(userData)
        updateSeatsState()
    }

    private fun updateSeatsState() {
        requireView().findViewById<TextView>(R.id.seats_label).text =
            getString(R.string.seats_selected_format, userData.selectedSeatsCount, userData.passengersCount)
        // Enabled only when the two counts are exactly equal, so zero passengers with zero seats
        // also enables it.
        requireView().findViewById<Button>(R.id.next_button).isEnabled =
            userData.selectedSeatsCount == userData.passengersCount
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            requireActivity().onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroyView() {
        // Clearing before super disposes the request, so its callback cannot reach a destroyed
        // view.
        disposables.clear()
        super.onDestroyView()
    }
}
