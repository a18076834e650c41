/*
 * Persists reference lists of document types and citizenships, plus the single UserData record, in
 * the default Realm. Readers open an instance, copy results out with copyFromRealm, close it and
 * return the copied data. The list getters defer that work until subscription. saveUserData writes
 * linked stations, tariffs and cities together with the UserData in one transaction.
 */
package app.filters

import android.content.Context
import io.reactivex.Single
import io.realm.Realm
import ru.dalrenex.core.model.City
import ru.dalrenex.core.model.UserData
import ru.dalrenex.core.model.response.passfill.CitizenShip
import ru.dalrenex.core.model.response.passfill.DocType

/**
 * Репозиторий общих данных относящихся к заказу
 *
 */

class UserDataRepository(private val context: Context) {

    private fun getRealm(): Realm {
        return Realm.getDefaultInstance()
    }

    fun getDocTypes(): Single<List<DocType>> {
        return Single.defer {
            val realm = getRealm()
            // Results are sorted by id in ascending order before copying.
            val copy = realm.copyFromRealm(realm.where(DocType::class.java).findAll().sort("id"))
            realm.close()
            Single.just(copy)
        }
    }

    fun getCitizenShips(): Single<List<CitizenShip>> {
        return Single.defer {
            val realm = getRealm()
            val copy = realm.copyFromRealm(realm.where(CitizenShip::class.java).findAll().sort("id"))
            realm.close()
            Single.just(copy)
        }
    }

    fun saveCitizenShips(list: List<CitizenShip>) {
        val realm = getRealm()
        realm.executeTransactionAsync { r -> r.copyToRealmOrUpdate(list) }
        realm.close()
    }

    private fun copyCityToRealm(city: City?, realm: Realm) {
        if (city == null) return
        realm.insertOrUpdate(city)
    }

    fun saveUserData(userData: UserData) {
        val realm = getRealm()
        realm.executeTransaction { r ->
            val ride = userData.departRide
            // The ride's stations and tariffs are written only when departRide is set.
            ride?.let {
                r.insertOrUpdate(ride.stationStart)
                r.insertOrUpdate(ride.stationEnd)
                r.insertOrUpdate(ride.tariffs)
            }

            if (userData.departCity != null) {
                copyCityToRealm(userData.departCity, r)
            }
            if (userData.returnCity != null) {
                copyCityToRealm(userData.returnCity, r)
            }
            r.insertOrUpdate(userData)
        }
        realm.close()

    }

    fun saveDocTypes(list: List<DocType>) {
        val realm = getRealm()
        realm.executeTransaction { r -> r.copyToRealmOrUpdate(list) }
        realm.close()
    }

    fun getUserData(): UserData {
        val realm = getRealm()
        // Only the first stored UserData is read; when none exists a new empty UserData is
        // returned instead of null.
        val stored: UserData? = realm.where(UserData::class.java).findFirst()
        val copyFromRealm: UserData = if (stored == null) UserData() else realm.copyFromRealm<UserData>(stored)
        // A missing departCity is filled from City.getDefaultCity only on the returned copy; the
        // default is not written back unless the caller passes the result to saveUserData.
        if (copyFromRealm.departCity == null) {
            copyFromRealm.departCity = City.getDefaultCity(context)
        }
        realm.close()
        return copyFromRealm
    }

}
