/*
 * Both searches send the query to the API and unwrap the server envelope. They run the request on
 * the IO scheduler and deliver results on the main thread, so subscribers can update views
 * directly. An envelope error reaches onError as ApiErrorException.
 */
package app.rides

import app.rx.ServerResponseTransformer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ru.dalrenex.core.model.response.StationListResponse
import ru.dalrenex.core.network.api.DalreNexRxAPI

/**
 * City search: the local cities are those rides depart from, the others those rides go to.
 */
class StationInteractor(private val api: DalreNexRxAPI) {

    fun getLocalCities(query: String): Observable<StationListResponse> =
        api.getCityFrom(query)
            .compose(ServerResponseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun getCities(query: String): Observable<StationListResponse> =
        api.getCityTo(query)
            .compose(ServerResponseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
