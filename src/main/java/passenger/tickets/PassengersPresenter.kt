/*
 * Defines the contract between the passenger-selection screen and its presenter. PassengersView
 * lists what the presenter can ask the screen to show or do. The outer interface takes the
 * screen's three inputs: a passenger returned for a row, the Next tap and the Back tap.
 */
package passenger.tickets

import presenter.PresenterLifecycle
import app.ui3.BaseView
import ru.dalrenex.core.model.Passenger
import ru.dalrenex.core.model.PassengerTicketData
import ru.dalrenex.core.model.Privilege
import ru.dalrenex.core.model.Tariff

/**
 * Описание контракта фрагмента выбора пассажира
 */
interface PassengersPresenter : PresenterLifecycle {

    interface PassengersView : BaseView {

        fun showTariffs(tariffs: List<Tariff>, lastSelected: Tariff?)

        fun showPassengers(passengersData: List<PassengerTicketData>)

        fun showPrivileges(privileges: List<Privilege>)

        fun showDocEmptyError()

        fun setNextEnabled(enabled: Boolean)

        fun showChildrenAgeError()

        fun openSearchTickets()

        fun showCovidPassEmptyError()

        fun setLoading(loading: Boolean)

        fun setPrivilegesEnabled(enabled: Boolean)

        fun showBarCodeEmptyError()
    }

    /**
     * position is the row index the screen recorded when it launched the picker, and it can be -1.
     */
    fun updatePassenger(position: Int, passenger: Passenger)

    fun onContinueClicked()

    fun onBackClicked()
}
