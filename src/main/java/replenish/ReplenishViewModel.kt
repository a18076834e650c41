/*
 * Loads wallet presets and the tariff for a location chosen on the location-selection screen and
 * publishes them as LiveData. onActivityResult starts the load only for RESULT_OK with a location
 * present and passes other results to the base class. Both sources are combined, mapped, and
 * written on the main thread.
 */
package replenish

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import app.auth.BalanceInteractor
import app.pass.preset.PassPresetViewData
import app.pass.preset.PresetMapper
import app.tariff.TariffMapper
import app.ui2.BaseViewModel2
import app.util.EmptyConsumer
import app.util.ResourceHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import javax.inject.Inject
import ru.lorririx.volga.model.Tariff
import ru.lorririx.volga.model.WalletPreset
import ru.lorririx.volga.ui.widget.location.SelectLocationFragment

class ReplenishViewModel @Inject constructor(private val replenishInteractor: BalanceInteractor,
                                             private val passMapper: PresetMapper,
                                             private val resourceManager: ResourceHelper) : BaseViewModel2() {

    /**
     * Filled from the tariff through tariffMapper, not from the presets.
     */
    val passes = MutableLiveData<List<PassPresetViewData>>()
    /**
     * Presets grouped by their PresetGroup through passMapper.
     */
    val groupedPasses = MutableLiveData<Map<PassPresetViewData.PresetGroup, List<PassPresetViewData>>>()

    private val tariffMapper = TariffMapper(resourceManager)

    /**
     * combineLatest emits nothing until both sources have emitted once; after that, every emission
     * from either source re-pairs the latest values. Errors go to EmptyConsumer, so on failure
     * both LiveData values keep their previous content.
     */
    private fun loadPassesAndTariffs(locationId: Long) {
        execute {
            val loadPasses = replenishInteractor.getWalletPresets(locationId)
            val loadTariff = replenishInteractor.getTariff(locationId)

            // pairs the latest presets with the latest tariff of the location
            Observable.combineLatest(loadPasses, loadTariff,
                    BiFunction<List<WalletPreset>, Tariff, Pair<List<WalletPreset>, Tariff>> { passes: List<WalletPreset>, tariff: Tariff ->
                        passes to tariff
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Assigning LiveData.value must happen on the main thread, which the
                        // observeOn above ensures.
                        groupedPasses.value = passMapper.groupPresets(it.first)
                        passes.value = tariffMapper.mapTariffs(it.second)
                    }, EmptyConsumer())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The location is read whatever the result code, but it is used only on RESULT_OK.
        val location = SelectLocationFragment.getLocationFromIntent(data)
        if (resultCode == Activity.RESULT_OK && location != null) {
            loadPassesAndTariffs(location.id)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
