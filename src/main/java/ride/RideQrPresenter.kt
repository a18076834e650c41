/*
 * Handles a scanned QR value by taking the last path segment of the parsed URI as a stop pattern
 * and passing it to the ride interactor. On success it opens the ride screen and clears pending
 * intents. A value that yields no segment shows an error dialog instead. A cancelled camera
 * settings prompt also clears intents, and other results go to the base class.
 */
package ride

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.auth.AuthInteractor
import app.auth.RideInteractor
import app.dialog.DialogFactory
import app.dialog.SettingsPromptDialog
import app.nav.DialogLaunchData
import app.nav.Screen
import app.ui2.AuthViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import javax.inject.Inject
import ru.lorririx.volga.R
import ru.lorririx.volga.model.Ride

class RideQrPresenter @Inject constructor(authInteractor: AuthInteractor, private var interactor: RideInteractor) : AuthViewModel(authInteractor) {

    /**
     * For a value whose path ends in ".../stop/1234" this gives "1234"; a null input or a path
     * with no segments gives null.
     */
    private fun parseLastSegment(str: String?): String? {
        if (str != null) {
            val uri = Uri.parse(str)
            return uri.lastPathSegment
        }
        return null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The camera settings dialog is posted with this request code, so cancelling it clears
        // pending intents instead of reaching the base handler.
        if (requestCode == REQUEST_CODE_CAMERA_REQUEST && resultCode == Activity.RESULT_CANCELED) {
            clearIntents()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun showCameraSettingsDialog() {
        val dialog = SettingsPromptDialog.newInstance(R.string.camera_settings_dlg_title, R.string.camera_settings_dlg_message)
        dialogEvents.postValue(DialogLaunchData(dialog, "tag_dlg_settings", REQUEST_CODE_CAMERA_REQUEST))
    }

    fun loadRideByQr(uri: String?) {
        val stopPattern = parseLastSegment(uri)

        if (stopPattern != null) {
            // Results are observed on the main thread so navigation happens there. Progress is
            // shown on subscribe and hidden when the stream terminates with success or an error.
            val rides = interactor.setVehicleAndGetRides(stopPattern, 1, true)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { showProgress() }
                    .doOnTerminate { hideProgress() }

            // The returned ride list is not used; success only navigates with the "qr" source and
            // clears the pending intents.
            executeExclusively(rides, Consumer<List<Ride>> {
                navigateTo(Screen.RideScreen("qr"))
                clearIntents()
            })
        } else {
            val dialog =
                    DialogFactory.MessageDialogBuilder().setMessageRes(R.string.qr_code_invalid_error)
                            .build()
            // No other code here uses request code 99, so any result from this dialog goes to the
            // base onActivityResult.
            dialogEvents.postValue(DialogLaunchData(dialog, "error_qr_dlg", 99))
        }
    }

    companion object {
        private const val REQUEST_CODE_CAMERA_REQUEST = 1
    }
}
