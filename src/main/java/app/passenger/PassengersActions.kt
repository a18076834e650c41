/*
 * Declares the passenger list presenter's actions (load all, delete one by id) and the view
 * callbacks it drives.
 */
package app.passenger

import presenter.PresenterLifecycle
import ru.dalrenex.core.model.Passenger

interface PassengersActions : PresenterLifecycle {
    fun loadPassengers()

    fun deletePassenger(passengerId: String)

    interface PassengersView {

        fun setPassengers(passengers: List<Passenger>)

        fun showEmptyView(empty: Boolean)

        fun onPassengersDeleted()

        fun showError()

    }
}
