/*
 * Loads the location list once, publishes it through LiveData and then posts the index of the
 * stored selection, while selectLocation saves the chosen location's id and finishes with it as
 * the result. The list snapshot in currentLocations is shared by both paths, so loadLocations must
 * deliver before any index can be selected or reported.
 */
package app.location

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import app.auth.LocationInteractor
import app.ui2.BaseViewModel2
import app.util.EmptyConsumer
import app.util.SingleLiveEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import javax.inject.Inject
import ru.lorririx.volga.model.Location
import ru.lorririx.volga.ui.widget.location.SelectLocationFragment

class SelectLocationViewModel @Inject constructor(
    private val interactor: LocationInteractor
) : BaseViewModel2() {

    private val locations = MutableLiveData<List<Location>>()
    private val selectedIndex = SingleLiveEvent<Int>()

    /**
     * Snapshot that maps indexes to locations in both directions; it stays empty until
     * loadLocations delivers, so selections made earlier are ignored.
     */
    private var currentLocations = emptyList<Location>()

    fun getLocations(): MutableLiveData<List<Location>> {
        return locations
    }

    fun getSelectedIndex(): SingleLiveEvent<Int> {
        return selectedIndex
    }

    fun selectLocation(index: Int) {
        // An out-of-range index, such as 5 with three items, gives null and returns without saving
        // or finishing.
        val location = currentLocations.getOrNull(index) ?: return

        // The save runs without waiting and its result and errors are discarded, so finishing does
        // not depend on it succeeding.
        interactor.saveSelectedLocation(location.id).subscribe(EmptyAction, ErrorIgnorer)

        finishWithResult(
            Activity.RESULT_OK,
            SelectLocationFragment.createResultIntent(location)
        )
    }

    fun loadLocations() {
        execute {
            interactor.loadLocations()
                .firstElement()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { items ->
                        currentLocations = items
                        locations.postValue(items)
                        // The selection subscription starts only after the list is stored, so
                        // indexOf searches loaded items; each loadLocations call adds another
                        // subscription.
                        subscribeSelectedLocation()
                    },
                    EmptyConsumer()
                )
        }
    }

    private fun subscribeSelectedLocation() {
        execute {
            interactor.getSelectedLocation()
                .subscribe(
                    { selectedLocation ->
                        val index = currentLocations.indexOf(selectedLocation)
                        // indexOf gives -1 when the stored location is not equal to any loaded
                        // item, and then no index is posted.
                        if (index >= 0) {
                            selectedIndex.postValue(index)
                        }
                    },
                    EmptyConsumer()
                )
        }
    }

    private object EmptyAction : Action {
        override fun run() {
        }
    }

    private object ErrorIgnorer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
        }
    }
}
