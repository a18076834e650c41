/*
 * Presenter for one passenger that loads it by id or saves an edited copy through
 * PassengerInteractor and pushes results to the view. The current passenger lives in one field.
 * onSaveState writes it to the Bundle and onCreate reads it back, so it survives recreation.
 */
package app.passenger

import android.os.Bundle
import app.rides.PassengerInteractor
import presenter.ExclusiveRxPresenter
import ru.dalrenex.core.model.Passenger

class PassengerDetailsPresenter(
    private val view: PassengerDetailsActions.PassengerDetailsView,
    private val passengersInteractor: PassengerInteractor
) : ExclusiveRxPresenter(), PassengerDetailsActions {

    private var passenger: Passenger = Passenger()

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        bundle?.apply {
            // Keeps the default empty Passenger when the bundle holds no saved entry.
            passenger = getParcelable(EXTRA_PASSENGER) ?: passenger
        }
    }

    override fun onSaveState(bundle: Bundle?) {
        super.onSaveState(bundle)

        bundle?.apply {
            putParcelable(EXTRA_PASSENGER, passenger)
        }
    }

    override fun loadPassenger(passengerId: String?) {
        // A null id starts no load, leaving the default or restored passenger in place.
        passengerId?.also {
            val disposable = passengersInteractor.getPassenger(it)
                .subscribe(
                    { passenger ->
                        this.passenger = passenger
                        view.showPassenger(passenger)
                    },
                    {
                        // loading errors are ignored
                    }
                )
            addDisposable(disposable)
        }
    }

    override fun savePassenger(passenger: Passenger) {
        // Stored before the save finishes, so a failed save still keeps the edited data for
        // onSaveState.
        this.passenger = passenger

        executeCompletable(
            passengersInteractor.savePassenger(passenger),
            {
                view.onPassengerSaved(passenger)
            },
            { view.showError() }
        )
    }

    companion object{
        private const val EXTRA_PASSENGER = "extra_passenger"
    }

}
