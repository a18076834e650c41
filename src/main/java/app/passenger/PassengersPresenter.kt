/*
 * Presenter for the passenger list that loads all passengers into the view along with an
 * empty-state flag. It deletes one passenger by id, then reloads the list.
 */
package app.passenger

import app.rides.PassengerInteractor
import presenter.ExclusiveRxPresenter

class PassengersPresenter(
    private val view: PassengersActions.PassengersView,
    private val passengersInteractor: PassengerInteractor
) : ExclusiveRxPresenter(), PassengersActions {

    override fun loadPassengers() {
        val disposable = passengersInteractor.getPassengers()
            .subscribe(
                {
                    view.setPassengers(it)
                    view.showEmptyView(it.isEmpty())
                },
                {
                    view.showError()
                }
            )
        addDisposable(disposable)
    }

    override fun deletePassenger(passengerId: String) {
        executeCompletable(
            passengersInteractor.removePassenger(passengerId),
            {
                // A fresh load after deletion sends the shortened list and the empty flag down the
                // same path as loadPassengers.
                loadPassengers()
                view.onPassengersDeleted()
            },
            { view.showError() }
        )
    }
}
