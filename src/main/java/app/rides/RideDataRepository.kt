/*
 * Moves reference data and ride details between the ride API and the local user data store.
 * Citizenships and document types are fetched from the API, written into userDataRepository, and
 * read back from there later. getFreeSeats and getRide pass responses through
 * ServerResponseTransformer and unwrap the payload. ensureCitizenships goes to the network only
 * when nothing is stored, so it belongs before getCitizenships when the list may still be empty.
 */
package app.rides

import android.content.Context
import app.filters.UserDataRepository
import app.rx.ServerResponseTransformer
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import network.ApiClient
import ru.dalrenex.core.model.Ride
import ru.dalrenex.core.model.UserData
import ru.dalrenex.core.model.response.passfill.CitizenShip
import ru.dalrenex.core.model.response.passfill.DocType
import ru.dalrenex.core.network.api.DalreNexRxAPI

/**
 * Данные по отдельной поездке
 */
class RideDataRepository(
    private val context: Context,
    private val api: DalreNexRxAPI,
    private val userDataRepository: UserDataRepository,
) {

    /**
     * Скачиваем в телефон гражданства
     */
    fun fetchCitizenships(): Completable {
        return api
            .citizenships()
            .flatMapCompletable { response ->
                Completable.defer {
                    // The save runs inside defer, so it happens when the response arrives and any
                    // exception it throws becomes the Completable's error.
                    val list = response.data.list
                    userDataRepository.saveCitizenShips(list)
                    Completable.complete()
                }
            }
    }

    /**
     * Скачивание документов через апи
     */
    fun fetchDocuments(rideSegmentId: String): Completable = api
        .getDocuments(rideSegmentId)
        .compose(ServerResponseTransformer())
        .flatMapCompletable { response ->
            Completable.defer {
                // The parsed document types replace nothing else here; only what
                // userDataRepository.saveDocTypes does with them decides what getDocuments later
                // reads.
                userDataRepository.saveDocTypes(response.docs)
                Completable.complete()
            }
        }

    fun saveUserData(userData: UserData) {
        userDataRepository.saveUserData(userData)
    }

    fun ensureCitizenships(): Completable {
        return userDataRepository
            .getCitizenShips()
            .flatMapCompletable { citizensips ->
                if (citizensips.isEmpty()) {
                    fetchCitizenships()
                } else {
                    Completable.complete()
                }
            }
    }

    /**
     * Скачать с сервера свободные места
     */
    fun getFreeSeats(rideSegmentId: String): Observable<List<Int>> {
        return api.getFreeSeats(rideSegmentId)
            .compose(ServerResponseTransformer())
            .map { it.seatsList }
    }

    /**
     * Скачать данные по поездке
     */
    fun getRide(rideSegmentId: String): Observable<Ride> {
        return api.getRide(rideSegmentId)
            .compose(ServerResponseTransformer())
            .map { it.ride }
    }

    fun getCitizenships(): Single<List<CitizenShip>> = userDataRepository.getCitizenShips()

    fun getDocuments(): Single<List<DocType>> {
        return userDataRepository.getDocTypes().map { list ->
            if (list.size > 1) {
                list
            } else {
                DocType.defaultDocs(context)
            }
        }
    }

    /**
     * Возвращает данные пользователя
     */
    fun getUserData(): UserData = userDataRepository.getUserData()

    companion object Factory {
        fun create(context: Context): RideDataRepository {
            // Each repository built here gets its own API instance from ApiClient.
            val api = ApiClient.create2(context).createDalreNexApi()
            return RideDataRepository(
                context,
                api,
                UserDataRepository(context)
            )
        }
    }
}
