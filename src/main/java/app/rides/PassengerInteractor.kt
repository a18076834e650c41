/*
 * Connects passenger storage to callers. Saves and deletes are moved to the io scheduler and
 * delivered on the main thread, while the two reads return the repository streams unchanged and
 * leave threading to the subscriber. Saving first looks for a matching stored passenger so that an
 * existing record is reused.
 */
package app.rides

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

import app.filters.PassengerRepository

import ru.dalrenex.core.model.Passenger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PassengerInteractor(
    private val repository: PassengerRepository
) {

    // Takes over the id of an already stored matching passenger so that it gets overwritten
    fun savePassenger(passenger: Passenger): Completable {
        // When no match is found, defaultIfEmpty substitutes the passenger itself, so it keeps its
        // own id and the save still runs exactly once.
        return repository
            .findMatchingPassenger(passenger)
            .defaultIfEmpty(passenger)
            .flatMapCompletable { samePass ->
                passenger.id = samePass.id
                repository.savePassenger(passenger)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getPassenger(id: String): Maybe<Passenger> {
        return repository.getPassengerById(id)
    }

    fun getPassengers(): Single<List<Passenger>> {
        return repository.getAllPassengers()
    }

    fun removePassenger(id: String): Completable {
        return repository
            .deletePassengerById(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    companion object {

        fun create(): PassengerInteractor {
            return PassengerInteractor(PassengerRepository())
        }
    }

}
