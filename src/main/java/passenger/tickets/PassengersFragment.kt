/*
 * Lets the user fill the passenger slots of a ticket booking. The fragment owns a PassengerAdapter
 * list and a Next button. It passes the Next tap, the Up tap and passengers returned from other
 * activities to a PassengersPresenter, which it builds once the activity exists. The presenter
 * calls back through the PassengersView methods to fill the adapter with tariffs, privileges and
 * passenger rows, toggle loading and the Next button, show validation dialogs or move on to
 * BookingConfirmFragment. Tapping a row launches a settings or edit activity for a result. The
 * tapped position, kept across recreation, decides which row the returned passenger replaces.
 */
package passenger.tickets

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import presenter.PresenterBinder
import app.dialogs.DialogUtils
import app.recycler.SpaceItemDecoration
import ru.dalrenex.core.R.id as CoreIds
import ru.dalrenex.core.R.layout as CoreLayouts
import ru.dalrenex.core.R.string as CoreStrings
import app.rides.PassengerInteractor
import app.rides.RideDataRepository
import app.util3.DimenUtils
import booking.confirm.BookingConfirmFragment
import app.ui3.BaseActivity
import app.ui3.BaseFragment
import ru.dalrenex.core.features.settings.passengers.SettingsEditPassengerActivity
import ru.dalrenex.core.features.settings.passengers.SettingsPassengersActivity
import ru.dalrenex.core.model.Passenger
import ru.dalrenex.core.model.PassengerTicketData
import ru.dalrenex.core.model.Privilege
import ru.dalrenex.core.model.Tariff
import ru.dalrenex.core.model.validator.PassengerValidator

/**
 * Фрагмент выбора пассажира
 */

class PassengersFragment : BaseFragment(), PassengersPresenter.PassengersView {

    private lateinit var presenter: PassengersPresenter
    private val adapter = PassengerAdapter()

    /**
     * Index of the row whose passenger is being picked or edited, with -1 meaning none.
     * updatePassenger receives this value as it stands when a result arrives, including -1.
     */
    private var selectedPosition = -1

    /**
     * The two request codes tell the launches apart in onActivityResult, which then handles both
     * results in the same way.
     */
    companion object {
        const val REQUEST_PASSENGER_SETTINGS = 1
        const val REQUEST_PASSENGER_EDIT = 2
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(CoreLayouts.fragment_passengers, container, false)
    }

    /**
     * The presenter is built here, after onViewCreated has already set up the list and button, so
     * any view call it makes from onCreate finds them ready.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val data = RideDataRepository.create(requireContext())
        presenter = PassengersPresenterImpl(
            this,
            data,
            PassengerInteractor.create(),
            PassengerValidator(requireContext())
        )
        bindPresenter(PresenterBinder(presenter))

        presenter.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()

        // Vertical list with a 4 dp gap between rows, converted to pixels for the current screen.
        requireView().findViewById<RecyclerView>(CoreIds.passengers_recycler).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(CoreIds.passengers_recycler).addItemDecoration(
            SpaceItemDecoration(
                DimenUtils.dpToPx(
                    resources,
                    4
                )
            )
        )
        requireView().findViewById<RecyclerView>(CoreIds.passengers_recycler).adapter = adapter
        adapter.listener = PassengerListener()

        requireView().findViewById<Button>(CoreIds.next_button).setOnClickListener { v -> onContinueClicked(v) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // Restores the row index that onSaveInstanceState wrote under the same key, so a result
        // arriving after recreation still targets the right row; a missing key gives -1.
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt("extra_position", -1)
        }
    }

    /**
     * Makes the layout's toolbar the activity's action bar with an Up arrow and title; the cast
     * assumes the host is an AppCompatActivity.
     */
    private fun setupToolbar() {
        (activity as AppCompatActivity).setSupportActionBar(view?.findViewById<Toolbar>(CoreIds.toolbar))
        (activity as AppCompatActivity).supportActionBar
            ?.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP or ActionBar.DISPLAY_SHOW_TITLE)
    }

    /**
     * The Up arrow first notifies the presenter and then runs normal back navigation; returning
     * true marks the item as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                presenter.onBackClicked()
                requireActivity().onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only results of the two launches above that carry RESULT_OK and a non-null Intent reach the
     * presenter. Cancelled or empty results change nothing, and super is called in every case.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        when (requestCode) {
            REQUEST_PASSENGER_SETTINGS, REQUEST_PASSENGER_EDIT -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        handlePassengerResult(data)
                    }
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * A null passenger from the result is ignored; otherwise the passenger replaces the row at
     * selectedPosition.
     */
    private fun handlePassengerResult(intent: Intent) {
        val passenger = SettingsPassengersActivity.getPassengerFromResult(intent)
        if (passenger != null) {
            presenter.updatePassenger(selectedPosition, passenger)
        }
    }

    private fun onContinueClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        presenter.onContinueClicked()
    }

    override fun openSearchTickets() {
        (activity as BaseActivity).navigateTo(BookingConfirmFragment(), "searchTickets")
    }

    /**
     * Turns on error marking in every row, redraws the list, and then explains the problem in a
     * dialog.
     */
    override fun showDocEmptyError() {
        adapter.showErrors = true
        adapter.notifyDataSetChanged()
        DialogUtils.showMessage(requireContext(), getString(CoreStrings.passengers_privilege_doc_empty_error))
    }

    /**
     * Unlike the other errors, this also switches on the adapter's covidEnabled flag before
     * redrawing.
     */
    override fun showCovidPassEmptyError() {
        adapter.covidEnabled = true
        adapter.showErrors = true
        adapter.notifyDataSetChanged()
        DialogUtils.showMessage(requireContext(), getString(CoreStrings.covid_pass_empty_error))
    }

    override fun showBarCodeEmptyError() {
        adapter.showErrors = true
        adapter.notifyDataSetChanged()
        DialogUtils.showMessage(requireContext(), getString(CoreStrings.passengers_privilege_bar_code_empty_error))
    }

    override fun setLoading(loading: Boolean) {
        adapter.loading = loading
        adapter.notifyDataSetChanged()
    }

    override fun showChildrenAgeError() {
        DialogUtils.showMessage(requireContext(), getString(CoreStrings.passengers_children_age_error))
    }

    /**
     * Only assigns the adapter field and makes no notifyDataSetChanged call here.
     */
    override fun showPrivileges(privileges: List<Privilege>) {
        adapter.privileges = privileges
    }

    override fun showTariffs(tariffs: List<Tariff>, lastSelected: Tariff?) {
        adapter.tariffs = tariffs
        adapter.tariff = lastSelected
    }

    override fun showPassengers(passengersData: List<PassengerTicketData>) {
        adapter.passengers = passengersData
        adapter.notifyDataSetChanged()
    }

    override fun setPrivilegesEnabled(enabled: Boolean) {
        adapter.chooseExisting = enabled
        adapter.notifyDataSetChanged()
    }

    /**
     * Looks the button up again on each call, so it needs the view to exist.
     */
    override fun setNextEnabled(enabled: Boolean) {
        requireView().findViewById<Button>(CoreIds.next_button).isEnabled = enabled
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("extra_position", selectedPosition)
    }

    /**
     * Both callbacks record the row first, so the result handler knows which row to update. A tap
     * opens the passenger list in a mode chosen by true; a selection opens the editor for the
     * given id, which may be null.
     */
    private inner class PassengerListener : PassengerAdapter.PassengerActionListener {

        override fun onPassengerClicked(position: Int) {
            selectedPosition = position
            startActivityForResult(
                SettingsPassengersActivity.newIntent(requireContext(), true),
                REQUEST_PASSENGER_SETTINGS
            )
        }

        override fun onPassengerSelected(position: Int, passengerId: String?) {
            selectedPosition = position
            startActivityForResult(
                SettingsEditPassengerActivity.newIntentForPassenger(requireContext(), passengerId),
                REQUEST_PASSENGER_EDIT
            )
        }
    }
}
