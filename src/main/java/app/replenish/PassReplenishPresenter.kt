/*
 * Supplies the pass-specific steps of the replenish flow: balance interactor calls for the payment
 * URL and the wallet presets, and navigation to a web redirect screen for the returned URL. The
 * base presenter decides when each step runs.
 */
package app.replenish

import app.auth.AuthInteractor
import app.auth.BalanceInteractor
import app.nav.Screen
import app.pass.preset.PassPresetViewData
import app.pass.preset.PassPresetViewData.PresetGroup
import app.pass.preset.PresetMapper
import app.util.ResourceHelper
import io.reactivex.Observable
import javax.inject.Inject
import ru.lorririx.volga.model.UrlResponse

class PassReplenishPresenter @Inject constructor(
        authInteractor: AuthInteractor,
        private val interactor: BalanceInteractor,
        private val passesMapper: PresetMapper,
        resources: ResourceHelper
) : ReplenishPresenter(authInteractor, resources) {

    override fun requestBuy(passPreset: PassPresetViewData): Observable<UrlResponse> {
        // Both the preset id and its type id are sent for the payment URL.
        return interactor.getPaymentUrl(passPreset.id, passPreset.typeId)
    }

    override fun requestWalletsPreset(locationId: Long?): Observable<Map<PresetGroup, List<PassPresetViewData>>> {
        // A null locationId is passed through unchanged; groupPresets turns the result into the
        // grouped map that walletsLiveData carries.
        return interactor.getWalletPresets(locationId).map(passesMapper::groupPresets)
    }

    override fun openPaymentUrl(url: String) {
        navigateTo(Screen.WebRedirectScreen.WebRedirectNoFallbackScreen(url))
    }
}
