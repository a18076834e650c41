/*
 * Presenter for the passenger forms of a booking. onCreate reads the stored user data and its
 * departRide, gives each passenger that has no tariff the ride's basic passenger tariff, and shows
 * the tariffs, privileges and passengers. It then starts two background loads. Edits arrive
 * through updatePassenger, which saves the data and redraws the list. onContinueClicked runs its
 * checks in a fixed order and opens the ticket search only when every check passes. The user data
 * is written back to the repository after each edit, after a successful continue, on back, and
 * when state is saved.
 */
package passenger.tickets

import android.os.Bundle
import app.rides.PassengerInteractor
import app.rides.RideDataRepository
import app.util3.yearsSince
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import presenter.ExclusiveRxPresenter
import ru.dalrenex.core.model.Passenger
import ru.dalrenex.core.model.PassengerTicketData
import ru.dalrenex.core.model.Privilege
import ru.dalrenex.core.model.Ride
import ru.dalrenex.core.model.Tariff
import ru.dalrenex.core.model.UserData
import ru.dalrenex.core.model.validator.PassengerValidator

/**
 * The passengers of the booking being made: one form per passenger of the stored user data, with
 * the chosen ride's tariffs and privileges.
 */
class PassengersPresenterImpl(
    private val view: PassengersPresenter.PassengersView,
    private val rideDataRepository: RideDataRepository,
    private val passengerInteractor: PassengerInteractor,
    private val validator: PassengerValidator
) : ExclusiveRxPresenter(), PassengersPresenter {

    private lateinit var userData: UserData
    /**
     * This starts as an empty Ride, so ride has a value before onCreate. onCreate replaces it with
     * departRide, or with a new empty Ride when departRide is null.
     */
    private var ride: Ride = Ride()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userData = rideDataRepository.getUserData()
        ride = userData.departRide ?: Ride()

        // The passenger tariffs feed the forms. The baggage tariff is the first BAGGAGE tariff, or
        // null when the ride has none.
        val tariffs = ride.tariffs.filter { it.ticketType == Tariff.TicketType.PASSENGER }
        val baggageTariff = ride.tariffs.firstOrNull { it.ticketType == Tariff.TicketType.BAGGAGE }
        // A new form starts with the basic tariff.
        val basicTariff = tariffs.firstOrNull { it.isBasic == 1 } ?: tariffs.firstOrNull()
        // Only forms with no tariff are filled in, so a tariff already saved in the user data is
        // kept. When tariffs is empty, basicTariff is null and the forms stay without a tariff.
        userData.passengerDataList.forEach { data ->
            if (data.tariff == null) data.tariff = basicTariff
        }
        view.showTariffs(tariffs, baggageTariff)
        if (ride.privileges.isNotEmpty()) {
            // Privilege.EMPTY heads the list, ahead of the ride's own privileges. A ride with no
            // privileges gets no showPrivileges call at all.
            view.showPrivileges(listOf(Privilege.EMPTY) + ride.privileges)
        }
        showPassengers()
        loadDictionaries()
        loadSavedPassengers()
    }

    /**
     * The citizenships and the ride's documents that the passenger forms offer.
     */
    private fun loadDictionaries() {
        view.setLoading(true)
        // Documents are fetched only after the citizenships complete. Loading is switched off on
        // success and on error alike, and the error itself is dropped.
        addDisposable(
            rideDataRepository.ensureCitizenships()
                .andThen(rideDataRepository.fetchDocuments(ride.rideSegmentId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view.setLoading(false) }, { view.setLoading(false) })
        )
    }

    /**
     * A stored passenger can be picked only when there is one.
     */
    private fun loadSavedPassengers() {
        // A failed lookup is treated like an empty list, and the control is disabled.
        addDisposable(
            passengerInteractor.getPassengers()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view.setPrivilegesEnabled(it.isNotEmpty()) }, { view.setPrivilegesEnabled(false) })
        )
    }

    private fun showPassengers() {
        view.showPassengers(userData.passengerDataList)
        // Next is enabled only when every form has a non-empty full name. An empty list makes
        // all() true, so Next is enabled in that case.
        view.setNextEnabled(userData.passengerDataList.all { it.fullName.isNotEmpty() })
    }

    override fun updatePassenger(position: Int, passenger: Passenger) {
        val list = userData.passengerDataList
        // An out-of-range position is ignored; nothing is changed or saved.
        if (position !in list.indices) return
        list[position].passenger = passenger
        rideDataRepository.saveUserData(userData)
        showPassengers()
    }

    override fun onContinueClicked() {
        val list = userData.passengerDataList
        // The checks stop at the first failure, so one click shows at most one error. A missing
        // name or any validator error only disables Next and shows no message.
        if (list.any { it.fullName.isEmpty() || validator.validate(it.passenger).isNotEmpty() }) {
            view.setNextEnabled(false)
            return
        }
        if (list.any { it.privilege?.isDocumentRequired() == true && it.privilegeDoc.isNullOrEmpty() }) {
            view.showDocEmptyError()
            return
        }
        if (list.any { it.privilege?.isBarCodeRequired() == true && it.privilegeBarCode.isNullOrEmpty() }) {
            view.showBarCodeEmptyError()
            return
        }
        // Child tariffs are exempt from the COVID pass. A form with no tariff counts as not a
        // child's, so it needs the pass.
        if (ride.isCovidPassRequired && list.any { it.tariff?.isChildren != true && it.covidPass.isNullOrEmpty() }) {
            view.showCovidPassEmptyError()
            return
        }
        // If yearsSince gives 12 or more, for example 13, on a child tariff, the age error shows;
        // 11 passes. A null birth date counts as 0 and passes.
        if (list.any { data -> data.tariff?.isChildren == true && (data.birth?.yearsSince() ?: 0) >= CHILD_AGE_LIMIT }) {
            view.showChildrenAgeError()
            return
        }
        rideDataRepository.saveUserData(userData)
        view.openSearchTickets()
    }

    override fun onBackClicked() {
        rideDataRepository.saveUserData(userData)
    }

    override fun onSaveState(outState: Bundle?) {
        super.onSaveState(outState)
        // Reading userData before onCreate has set it would throw, so nothing is saved in that
        // case.
        if (this::userData.isInitialized) {
            rideDataRepository.saveUserData(userData)
        }
    }

    private companion object {
        /** A child tariff is for passengers younger than this many full years. */
        const val CHILD_AGE_LIMIT = 12
    }
}
