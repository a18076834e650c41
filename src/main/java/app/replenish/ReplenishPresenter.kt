/*
 * Drives the replenish flow. It loads grouped pass presets, optionally for a chosen location, and
 * publishes them through walletsLiveData. It also turns a pass selection into a payment URL
 * request, with a confirmation dialog first when configured. Subclasses supply the data and
 * navigation steps. The selected pass is kept in a field until the dialog's answer arrives through
 * onActivityResult, and location picks come back the same way.
 */
package app.replenish

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.lifecycle.MutableLiveData
import app.auth.AuthInteractor
import app.dialog.DialogFactory
import app.nav.DialogLaunchData
import app.pass.preset.PassPresetViewData
import app.pass.preset.PassPresetViewData.PresetGroup
import app.ui2.AuthViewModel
import app.util.ResourceHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import ru.lorririx.volga.R
import ru.lorririx.volga.model.Location
import ru.lorririx.volga.model.UrlResponse
import ru.lorririx.volga.ui.widget.location.SelectLocationFragment

abstract class ReplenishPresenter(
        authInteractor: AuthInteractor,
        private val resources: ResourceHelper
) : AuthViewModel(authInteractor) {

    /**
     * Observed by the activity; wallets privately holds the same latest map.
     */
    val walletsLiveData = MutableLiveData<Map<PresetGroup, List<PassPresetViewData>>>()
    private var wallets = mapOf<PresetGroup, List<PassPresetViewData>>()

    /**
     * Set by onPassSelected and read by buyPass. It is never cleared, so a later confirmation buys
     * the last selected pass.
     */
    private var selectedPass: PassPresetViewData? = null

    protected abstract fun requestBuy(passPreset: PassPresetViewData): Observable<UrlResponse>
    protected abstract fun requestWalletsPreset(locationId: Long?): Observable<Map<PresetGroup, List<PassPresetViewData>>>
    protected abstract fun openPaymentUrl(url: String)

    /**
     * Order matters: an OK result with a location reloads presets whatever the request code.
     * Activity.RESULT_OK and DialogInterface.BUTTON_POSITIVE are both -1, so a confirmed dialog
     * reaches buyPass only when no location is read from its data.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val location: Location? = SelectLocationFragment.getLocationFromIntent(data)
        if (resultCode == Activity.RESULT_OK && location != null) {
            loadWalletsPreset(location.id)
        } else if (requestCode == REQUEST_BUY_PASS && resultCode == DialogInterface.BUTTON_POSITIVE) {
            buyPass()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onStart() {
        super.onStart()
        // Presets are loaded right away only when no location has to be chosen first.
        if (resources.getInteger(R.integer.select_location_visibility) == View.VISIBLE) return
        // Without a chosen location, the request goes out with locationId null.
        loadWalletsPreset()
    }

    fun onPassSelected(pass: PassPresetViewData) {
        selectedPass = pass
        // A resource flag chooses between asking first and buying at once.
        if (resources.getBoolean(R.bool.mobile_passes_confirm_dialog)) {
            val dialog = DialogFactory.ConfirmDialogBuilder()
                    .setTitleRes(R.string.replenish_confirm_dialog_title)
                    .setMessageRes(R.string.replenish_confirm_dialog_message)
                    .setOkButtonRes(R.string.yes)
                    .setCancelButtonRes(R.string.no)
                    .build()
            // The answer returns through onActivityResult with REQUEST_BUY_PASS as the request
            // code.
            dialogEvents.postValue(DialogLaunchData(dialog, REPLENISH_CONFIRM_DIALOG_TAG, REQUEST_BUY_PASS))
        } else {
            buyPass()
        }
    }

    private fun buyPass() {
        val selected = selectedPass
        // With no pass selected, nothing is requested.
        selected?.let {
            // Progress shows on subscribe and hides on termination. observeOn comes before the
            // callbacks, so openPaymentUrl receives response.url on the main thread.
            executeExclusively(
                    requestBuy(it)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe { showProgress() }
                            .doOnTerminate { hideProgress() },
                    onNext = Consumer { response ->
                        openPaymentUrl(response.url)
                    },
                    withLoading = true)
        }
    }

    private fun loadWalletsPreset(locationId: Long? = null) {
        // Each call starts a new load; a failure goes to errorConsumer and leaves the previously
        // published map in place.
        execute {
            requestWalletsPreset(locationId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { showProgress() }
                    .doOnTerminate { hideProgress() }
                    .subscribe({ passes ->
                        wallets = passes
                        // The field is updated before posting, so wallets and the LiveData hold
                        // the same map.
                        walletsLiveData.postValue(wallets)
                    }, errorConsumer)
        }
    }

    companion object {
        private const val REPLENISH_CONFIRM_DIALOG_TAG = "replenish_confirm_dlg"

        /**
         * Lets onActivityResult recognise the confirmation dialog's answer.
         */
        private const val REQUEST_BUY_PASS = 2
    }
}
