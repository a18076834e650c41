/*
 * Drives a route search: start and destination places are picked on search or map screens opened
 * for a result, and onActivityResult stores each returned PlaceItem, pushes it to the matching
 * suggestion event and recomputes canSearch. A stop picked from the area map instead becomes a
 * routes intent given to setResult. searchRoute queries the interactor with both points, then
 * opens the route map or shows an info dialog.
 */
package app.searchroute

import android.app.Activity
import android.content.Intent
import app.auth.RouteSearchInteractor
import app.dialog.DialogFactory
import app.map.render.RouteQuery
import app.model.PlaceItem
import app.model.Stop
import app.nav.DialogLaunchData
import app.nav.Screen
import io.reactivex.android.schedulers.AndroidSchedulers
import app.ui2.BaseViewModel2
import app.util.ResourceHelper
import app.util.SingleLiveEvent
import javax.inject.Inject
import ru.lorririx.volga.R
import ru.lorririx.volga.model.MapAreaCords
import ru.lorririx.volga.ui.searchroute.SearchRouteActivity

class SearchRouteViewModel @Inject constructor(
    private val interactor: RouteSearchInteractor,
    private val rm: ResourceHelper
) : BaseViewModel2() {
    /**
     * Chosen start and destination; both must be non-null before searchRoute queries routes.
     */
    private var fromPoint: PlaceItem? = null
    private var toPoint: PlaceItem? = null

    private var areaCords: MapAreaCords? = null

    val fromSuggestion = SingleLiveEvent<PlaceItem>()
    val toSuggestion = SingleLiveEvent<PlaceItem>()
    val canSearch = SingleLiveEvent<Boolean>()

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Cancelled or failed results are ignored, but super still runs for every result code.
        if (resultCode == Activity.RESULT_OK) {
            val result = SearchRouteActivity.getResultExtra(intent)

            when (requestCode) {
                RC_SEARCH_ITEM_FROM, RC_MAP_ITEM_FROM -> {
                    // The cast requires a PlaceItem result; any other value, including null,
                    // throws.
                    val placeItem = result as PlaceItem
                    fromPoint = placeItem
                    fromSuggestion.value = placeItem

                    updateCanSearch()
                }
                RC_SEARCH_ITEM_TO, RC_MAP_ITEM_TO -> {
                    val placeItem = result as PlaceItem
                    toPoint = placeItem
                    toSuggestion.value = placeItem

                    updateCanSearch()
                }
                RC_MAP_AREA_FROM -> {
                    // A result that is not a Stop leaves the screen unchanged.
                    val stop = result as? Stop
                    if (stop != null) {
                        val intent = SearchRouteActivity.toRoutesIntent(stop.getIds())

                        setResult(intent)
                    }
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, intent)
    }

    override fun onStart() {
        super.onStart()

        // Sync errors go to errorConsumer; success is ignored.
        execute {
            interactor.syncSearchHistory().subscribe({}, errorConsumer)
        }
    }

    private fun updateCanSearch() {
        // True only when both points are set, e.g. from set and to null gives false.
        canSearch.value = fromPoint != null && toPoint != null
    }

    private fun showInfoDialog(message: String) {
        val dialog = DialogFactory.MessageDialogBuilder()
            .setMessage(message)
            .build()
        dialogEvents.value = DialogLaunchData(dialog, DIALOG_INFO)
    }

    fun openFromSearchWithArea() {
        navigateToWithCode(
            screen = Screen.SearchItemScreen(
                fromStation = fromPoint,
                bounds = areaCords
            ), requestCode = RC_SEARCH_ITEM_FROM
        )
    }

    fun openFromMapPicker() {
        navigateToWithCode(
            screen = Screen.MapsAreaScreen(fromPoint),
            requestCode = RC_MAP_ITEM_FROM
        )
    }

    fun openAreaPicker() {
        navigateToWithCode(
            screen = Screen.SearchItemMapScreen(areaCords),
            requestCode = RC_MAP_AREA_FROM
        )
    }

    fun openToSearch() {
        navigateToWithCode(
            screen = Screen.SearchItemSecondaryScreen(
                fromStation = toPoint,
                bounds = areaCords
            ),
            requestCode = RC_SEARCH_ITEM_TO
        )
    }

    fun openToMapPicker() {
        navigateToWithCode(
            screen = Screen.MapsAreaScreen(toPoint),
            requestCode = RC_MAP_ITEM_TO
        )
    }

    fun setAreaCords(cords: MapAreaCords?) {
        areaCords = cords
    }

    fun searchRoute() {
        // Copied to locals so the smart cast holds inside the lambda even if the fields change
        // later.
        val from = fromPoint
        val to = toPoint

        if (from != null && to != null) {
            val searchObservable = interactor.searchRoutes(from, to)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showProgress() }
                .doOnTerminate { hideProgress() }

            executeExclusively(
                observable = searchObservable,
                onNext = {
                    if (it.isNotEmpty()) {
                        val screen = Screen.MapsRouteScreen(RouteQuery.create(from, to))

                        navigateTo(screen)
                    } else {
                        val message = rm.getString(R.string.search_route_find_plane_error)
                        showInfoDialog(message)
                    }
                },
                withLoading = true
            )
        } else {
            // Reached when either point is missing; a fixed message goes to toasts.
            toasts.value = "\u0413\u0435\u043e\u043a\u043e\u0434\u0435\u0440 \u043d\u0435 \u0441\u0440\u0430\u0431\u043e\u0442\u0430\u043b!"
        }
    }

    fun swapPoints() {
        val oldSecond = toPoint

        // The also block runs before the assignment, so toPoint takes the old fromPoint, then
        // fromPoint takes the saved toPoint.
        fromPoint = oldSecond.also { toPoint = fromPoint }

        // canSearch needs no update: swapping keeps whether both points are set.
        fromSuggestion.value = fromPoint
        toSuggestion.value = toPoint
    }

    companion object {
        /**
         * Distinct codes route each screen's result to its branch in onActivityResult; the from
         * and to map pickers both open MapsAreaScreen and differ only in code.
         */
        private const val RC_SEARCH_ITEM_FROM = 1
        private const val RC_SEARCH_ITEM_TO = 2
        private const val RC_MAP_ITEM_FROM = 3
        private const val RC_MAP_ITEM_TO = 4
        private const val RC_MAP_AREA_FROM = 5

        private const val DIALOG_INFO = "info_dlg"
    }
}
