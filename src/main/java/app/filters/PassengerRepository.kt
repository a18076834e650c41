/*
 * Stores and looks up Passenger records in the default Realm, wrapping each operation in an RxJava
 * Maybe, Single or Completable so the work runs only when subscribed, on the subscribing thread.
 * Every method opens its own Realm instance and closes it before finishing. Reads therefore return
 * copies made with copyFromRealm, which stay usable after the close.
 */
package app.filters

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.realm.Realm
import ru.dalrenex.core.model.Passenger

/**
 * Репозиторий для работы с сохраненными пассажирами
 *
 */

class PassengerRepository {

    private fun getRealm(): Realm {
        return Realm.getDefaultInstance()
    }

    fun getPassengerById(id: String): Maybe<Passenger> {
        return Maybe.create<Passenger> {
            val r = getRealm()
            val samePass = r.where(Passenger::class.java).equalTo("id", id).findFirst()
            if (samePass != null) {
                it.onSuccess(r.copyFromRealm(samePass))
            } else {
                it.onComplete()
            }
            r.close()
        }
    }

    /**
     * Matches on name, lastName and docValue together, so a stored passenger whose three fields
     * all equal the argument's counts as the same one whatever its id; with no match the Maybe
     * completes empty.
     */
    fun findMatchingPassenger(passenger: Passenger): Maybe<Passenger> {
        return Maybe.create {
            val r = getRealm()
            val samePass = r.where(Passenger::class.java)
                    .and().equalTo("name", passenger.name)
                    .and().equalTo("lastName", passenger.lastName)
                    .and().equalTo("docValue", passenger.docValue)
                    .findFirst()

            if (samePass != null) {
                it.onSuccess(r.copyFromRealm(samePass))
            } else {
                it.onComplete()
            }
            r.close()
        }
    }

    fun getAllPassengers(): Single<List<Passenger>> {
        return Single.defer {
            val r = getRealm()
            val copyFromRealm = r.copyFromRealm(r.where(Passenger::class.java).findAll())
            r.close()
            Single.just(copyFromRealm)
        }
    }


    fun deletePassengerById(id: String): Completable {
        return Completable.defer {
            val r = getRealm()
            // The lookup runs before the transaction; an unknown id leaves samePass null, nothing
            // is deleted and the Completable still completes.
            val samePass = r.where(Passenger::class.java).equalTo("id", id).findFirst()
            r.executeTransaction { samePass?.deleteFromRealm() }
            r.close()
            Completable.complete()
        }
    }


    fun savePassenger(passenger: Passenger): Completable {
        return Completable.defer {
            val r = getRealm()
            r.executeTransaction { it.copyToRealmOrUpdate(passenger) }
            r.close()
            Completable.complete()
        }
    }
}
