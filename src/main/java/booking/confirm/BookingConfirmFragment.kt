/*
 * Shows the booking confirmation screen and acts as the view for a BookingPresenter that it builds
 * itself. The presenter pushes the ride, the passenger list and the price into it through the
 * BookingView methods. Saving the contacts form sends the e-mail and phone to submitBooking. Once
 * the presenter reports a created operation, openPayment reads the same two fields again and moves
 * to the payment screen. Views are wired in onViewCreated, while the presenter is only created in
 * onActivityCreated, which runs afterwards.
 */
package booking.confirm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.rides.BookingInteractor
import app.rides.RideDataRepository
import app.ui3.BaseActivity
import app.ui3.BaseFragment
import app.util3.ResourceManager
import presenter.PresenterBinder
import network.SiteUrlBuilder
import payment.PaymentFragment
import ru.dalrenex.core.R.id as IdRes
import ru.dalrenex.core.R.layout as LayoutRes
import ru.dalrenex.core.R.string as StringRes
import ru.dalrenex.core.features.webview.WebViewActivity
import ru.dalrenex.core.model.Ride
import ru.dalrenex.core.ui.RouteView
import ru.dalrenex.core.ui.editcontacts.EditContactsView
import ui.payment.PaymentPassengerViewModel

class BookingConfirmFragment : BaseFragment(), BookingContract.BookingView {

    /**
     * Assigned in onActivityCreated; the listeners set up earlier in onViewCreated only read it
     * when they fire, and by then it is set.
     */
    private lateinit var presenter: BookingContract
    private val passengerAdapter = PassengerAdapter()

    private fun setupToolbar() {
        (requireActivity() as AppCompatActivity).setSupportActionBar(requireView().findViewById<Toolbar>(IdRes.toolbar))
        (requireActivity() as AppCompatActivity).supportActionBar?.setDisplayOptions(12)
    }

    override fun showPrice(passengersCount: Int, fullPrice: String) {
        requireView().findViewById<TextView>(IdRes.total_price).text = fullPrice
        requireView().findViewById<Button>(IdRes.pay_button).text = getString(StringRes.pay_with_price, fullPrice)
    }

    override fun showPassengers(passengers: List<PaymentPassengerViewModel>) {
        // The adapter's setter only swaps its list, so the redraw has to be triggered here.
        passengerAdapter.setPassengers(passengers)
        passengerAdapter.notifyDataSetChanged()
    }

    /**
     * Called once the presenter has stored the booked operation. E-mail and phone are read from
     * the contacts form again here, not passed by the presenter, and are handed on with the
     * operation id.
     */
    override fun openPayment(operationId: Long) {
        val email = requireView().findViewById<EditContactsView>(IdRes.edit_contacts).getEmail()
        val phone = requireView().findViewById<EditContactsView>(IdRes.edit_contacts).getPhone()

        val fragment = PaymentFragment.newInstance(operationId, email, phone)

        (requireActivity() as BaseActivity).navigateTo(fragment, "paymentWebView")
    }

    override fun showRide(ride: Ride) {
        requireView().findViewById<RouteView>(IdRes.route_view).setRide(ride)
    }

    override fun openUrl(url: String) {
        startActivity(WebViewActivity.createIntent(requireContext(), url))
    }

    private fun onClearContactsClick(view: View) {
        requireView().findViewById<EditContactsView>(IdRes.edit_contacts).refresh()
    }

    private fun onInfoClick(view: View) {
        presenter.openInfo()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Each fragment instance creates its own interactor, repository and presenter from the
        // context; none of them are injected.
        val bookingInteractor = BookingInteractor.create(requireContext())
        val rideDataRepository = RideDataRepository.create(requireContext())
        presenter = BookingPresenter(
            this,
            bookingInteractor,
            rideDataRepository,
            ResourceManager(requireContext()),
            SiteUrlBuilder(requireContext())
        )
        // The saved state reaches the presenter before it is bound.
        presenter.onCreate(savedInstanceState)
        bindPresenter(PresenterBinder(presenter))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment gets no onOptionsItemSelected calls, so the toolbar's home
        // button would not lead to back navigation.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        return inflater.inflate(LayoutRes.fragment_booking_confirm, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            requireActivity().onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()

        requireView().findViewById<RecyclerView>(IdRes.passengers_list).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(IdRes.passengers_list).adapter = passengerAdapter
        requireView().findViewById<RecyclerView>(IdRes.passengers_list).isNestedScrollingEnabled = false

        requireView().findViewById<Button>(IdRes.pay_button).setOnClickListener(this::onClearContactsClick)
        // Runs when the contacts form is saved and starts the booking with the form's current
        // e-mail and phone.
        requireView().findViewById<EditContactsView>(IdRes.edit_contacts).onSaveListener = {
            presenter.submitBooking(
                requireView().findViewById<EditContactsView>(IdRes.edit_contacts).getEmail(),
                requireView().findViewById<EditContactsView>(IdRes.edit_contacts).getPhone()
            )
        }
        // A form error only moves the scroll view; no message is shown from here.
        requireView().findViewById<EditContactsView>(IdRes.edit_contacts).onErrorListener = {
            requireView().findViewById<NestedScrollView>(IdRes.scroll_view).fullScroll(130)
        }

        // The presenter builds the info URL and calls back openUrl, which opens it in the web view
        // activity.
        requireView().findViewById<TextView>(IdRes.booking_info).setOnClickListener(this::onInfoClick)
    }
}
