/*
 * Works out which location the user has selected by combining the repository's location list with
 * an id saved in preferences. It stores new selections under the same preference key.
 */
package app.auth

import app.data.PrefsStorage
import app.data.WalletRepository
import app.map.render.MapZoomConfig
import app.util.ResourceHelper
import io.reactivex.Observable
import io.reactivex.Single
import javax.inject.Inject
import ru.lorririx.volga.model.Location
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

class LocationInteractor @Inject constructor(private val balanceRepo: WalletRepository,
                                             private val prefRepo: PrefsStorage,
                                             private val rm: ResourceHelper) {

    /**
     * Waits for the first location list and for the saved id, then picks one. Example: saved id 7
     * with locations [3, 5] returns location 3, and an empty list yields a new Location at the
     * map's default target point. firstOrError fails the Single if loadLocations completes without
     * emitting a list.
     */
    fun getSelectedLocation(): Single<Location> {
        return Single.zip(
                loadLocations().firstOrError(),
                prefRepo.getLongSingle(PREF_SELECTED_LOCATION),
                BiFunction<List<Location>, Long, Location> { locations: List<Location>, selected: Long ->
                    val point = MapZoomConfig.targetPoint(rm)
                    // saved location, else the first one, else a location at the default map point
                    locations.firstOrNull { it.id == selected }
                            ?: locations.firstOrNull()
                            ?: Location(lat = point.latitude, lng = point.longitude)
                }
        )
    }

    fun saveSelectedLocation(selectedLocationId: Long) =
            prefRepo.putLongAsync(PREF_SELECTED_LOCATION, selectedLocationId)

    fun loadLocations(): Observable<List<Location>> {
        return balanceRepo.getLocations()
                .subscribeOn(Schedulers.io())
    }

    companion object {
        private const val PREF_SELECTED_LOCATION = "pref_selected_location"
    }

}
