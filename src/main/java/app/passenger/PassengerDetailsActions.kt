/*
 * Declares the contract between the passenger detail presenter and its view: load or save one
 * passenger, then report the outcome.
 */
package app.passenger

import presenter.PresenterLifecycle
import ru.dalrenex.core.model.Passenger

interface PassengerDetailsActions : PresenterLifecycle {

    fun loadPassenger(passengerId: String?)

    fun savePassenger(passenger: Passenger)

    interface PassengerDetailsView {
        fun showPassenger(passenger: Passenger)

        fun onPassengerSaved(passenger: Passenger)

        fun showError()
    }
}
