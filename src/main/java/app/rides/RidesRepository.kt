/*
 * Builds the query for the paged rides list from the stored search data and the current filter,
 * then calls the API. createRequestParams reads the user's cities and date and the filter's
 * station, price and time bounds, adding a key only when its source value is set. getRides drops
 * any remaining null values, sends the map, and returns the response on the main thread after the
 * request runs on io.
 */
package app.rides

import android.content.Context

import io.reactivex.Observable

import app.filters.FilterRepository

import network.ApiClient

import ru.dalrenex.core.model.Filter
import ru.dalrenex.core.model.RideSort
import ru.dalrenex.core.model.response.RidesResponse
import ru.dalrenex.core.network.api.DalreNexRxAPI

import app.rx.ServerResponseTransformer

import paging.Page

import app.util3.formatIsoDate
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RidesRepository(
    private val api: DalreNexRxAPI,
    private val filterRepository: FilterRepository,
    private val userDataInteractor: RideDataRepository
) {

    /**
     * Date, sort, sort_direction and page are always present; every other key appears only when
     * its source is set.
     */
    private fun createRequestParams(
        page: Page,
        sort: RideSort
    ): Map<String, Any?> {
        val params = mutableMapOf<String, Any?>()
        val filter = filterRepository.filter
        val userData = userDataInteractor.getUserData()

        if (userData.departCity != null) {
            // cityId itself may still be null; such entries are removed later in getRides.
            params["city_id_start"] = userData.departCity!!.cityId
        }
        if (userData.returnCity != null) {
            params["city_id_end"] = userData.returnCity!!.cityId
        }
        params["date"] = userData.departDate.formatIsoDate()
        params["sort"] = sort.value
        // The direction is fixed to ascending; only the sort field varies.
        params["sort_direction"] = "asc"

        if (filter.stationInfo != null) {
            params["station_id_start"] = filter.stationInfo!!.stationId
        }
        if (filter.priceMin != null) {
            params["price_min"] = filter.priceMin
        }
        if (filter.priceMax != null) {
            params["price_max"] = filter.priceMax
        }
        // Filter times are in hours, the API expects seconds
        if (filter.departMinTime != null) {
            // For example, a bound of 7 hours is sent as 7 * 60 * 60 = 25200.
            params["departure_time_from"] = filter.departMinTime!!.toInt() * 60 * 60
        }
        if (filter.departMaxTime != null) {
            params["departure_time_till"] = filter.departMaxTime!!.toInt() * 60 * 60
        }
        if (filter.arrivalMinTime != null) {
            params["arrival_time_from"] = filter.arrivalMinTime!!.toInt() * 60 * 60
        }
        if (filter.arrivalMaxTime != null) {
            params["arrival_time_till"] = filter.arrivalMaxTime!!.toInt() * 60 * 60
        }
        // Page indices are zero-based here while the API counts from 1, so pageIndex 0 requests
        // page 1.
        params["page"] = page.pageIndex + 1
        return params
    }

    /**
     * Read from filterRepository on every access, so it reflects the current filter rather than a
     * copy.
     */
    val filter: Filter
        get() = filterRepository.filter

    fun getRides(
        page: Page,
        rideSort: RideSort
    ): Observable<RidesResponse> {
        // Removing null values first is what keeps the non-null assertion in mapValues from
        // throwing; the result is copied into a mutable map for getRidesList.
        return api
            .getRidesList(createRequestParams(page, rideSort).filterValues { it != null }.mapValues { it.value!! }.toMutableMap())
            .compose(ServerResponseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    companion object {

        fun create(context: Context): RidesRepository {
            return RidesRepository(
                ApiClient.create2(context).createDalreNexApi(),
                FilterRepository(),
                RideDataRepository.create(context)
            )
        }

    }
}
