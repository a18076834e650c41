package app.permission

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import app.auth.AuthInteractor
import app.auth.BeaconInteractor
import app.auth.HomeInteractor
import app.auth.WalletInteractor
import app.data.PrefsStorage
import app.nav.DialogLaunchData
import app.nav.Screen
import app.permission2.PermissionChecker
import app.permission2.PermissionRequester
import app.permission2.PermissionResult
import app.tallevel.qr.TicketQrViewData
import app.tallevel.qr.TicketQrMapper
import app.util.EmptyConsumer
import app.util.ResourceHelper
import beaconpayment.BeaconPaymentDialog
import beaconpayment.BeaconTutorialDialog
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import ru.lorririx.volga.R
import ru.lorririx.volga.model.Balance
import ru.lorririx.volga.services.BeaconService

/**
 * The root screen's model: the current QR tickets for the tickets sheet, the vehicles of the
 * beacons in range, and the payment flow of the centre button (beacon payment when beacons may be
 * used, else the QR scanner).
 */
class RootViewModel @Inject constructor(
    private val permissionsInteractor: PermissionRequester,
    settingsInteractor: HomeInteractor,
    private val authInteractor: AuthInteractor,
    private val walletInteractor: WalletInteractor,
    private val ticketQrMapper: TicketQrMapper,
    private val beaconInteractor: BeaconInteractor,
    private val prefRepo: PrefsStorage,
    private val rm: ResourceHelper
) : PermissionsViewModel(permissionsInteractor, settingsInteractor) {

    /**
     * True while beacon payment can run (beacons on and their permissions granted): the action
     * button then shows the beacon icon, otherwise the QR one.
     */
    val progressSubject = MutableLiveData<Boolean>()

    /**
     * The QR tickets of the signed-in user; an empty list when signed out.
     */
    val vehiclesLiveData = MutableLiveData<List<TicketQrViewData>>()

    private val detectedBeacons = PublishSubject.create<List<BeaconService.VehicleBeacon>>()

    private var balance: Balance? = null

    // The activity's checker, kept for the permission request that follows the tutorial dialog.
    private var permissionChecker: PermissionChecker? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // A new list drops the lookups still running for the previous one; vehicles already found
        // stay cached in the interactor.
        execute {
            detectedBeacons
                .switchMapCompletable { beaconInteractor.publishBeacons(it) }
                .subscribe(Action {}, EmptyConsumer())
        }
    }

    override fun onStart() {
        super.onStart()
        loadTickets()
    }

    // A signed-in passenger's phone is handed to the cashback module first, as its trusted phone.
    private fun loadTickets() {
        execute {
            authInteractor.isAuthorised()
                .flatMapObservable { authorised ->
                    if (authorised) walletInteractor.saveTrustedPhone().andThen(walletInteractor.loadBalance()) else Observable.just(Balance())
                }
                .concatMapSingle { balance -> ticketQrMapper.loadTicketQrData(balance).map { balance to it } }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { (balance, tickets) ->
                    this.balance = balance
                    vehiclesLiveData.value = tickets
                }, EmptyConsumer())
        }
    }

    fun onBeaconsDetected(beacons: List<BeaconService.VehicleBeacon>) {
        detectedBeacons.onNext(beacons)
    }

    /**
     * Shows the beacon tutorial once, when beacons are on and their permissions are not granted.
     */
    fun checkBeaconTutorial(checker: PermissionChecker) {
        permissionChecker = checker
        if (!beaconsEnabled()) {
            progressSubject.value = false
            return
        }
        execute {
            Single.zip(
                checker.hasPermissions(*beaconPermissions()),
                prefRepo.getBooleanSingle(PREF_BEACON_TUTORIAL_SHOWN),
                BiFunction<Boolean, Boolean, Pair<Boolean, Boolean>> { granted, shown -> granted to shown }
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { (granted, shown) ->
                    progressSubject.value = granted
                    if (!granted && !shown) {
                        showBeaconTutorial(false)
                    }
                }, EmptyConsumer())
        }
    }

    /**
     * The action button: beacon payment when its permissions are granted, the tutorial (then the
     * permission request) when not, and the QR scanner when beacons are off.
     */
    fun startPaymentFlow(checker: PermissionChecker) {
        permissionChecker = checker
        if (!beaconsEnabled()) {
            navigateTo(Screen.ScanScreen())
            return
        }
        execute {
            checker.hasPermissions(*beaconPermissions())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { granted ->
                    progressSubject.value = granted
                    if (granted) {
                        showBeaconPayment()
                    } else {
                        showBeaconTutorial(true)
                    }
                }, errorConsumer)
        }
    }

    /**
     * Asks for the beacon permissions, at most once per set.
     */
    fun requestPermissions(checker: PermissionChecker) {
        permissionChecker = checker
        if (!beaconsEnabled()) return
        execute {
            permissionsInteractor.requestFirstTime(beaconPermissions(), checker)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { progressSubject.value = it.isGranted() }, EmptyConsumer())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode != REQUEST_BEACON_TUTORIAL) return

        val directly = BeaconTutorialDialog.readDirectlyFromIntent(intent)
        when (resultCode) {
            Activity.RESULT_OK -> requestBeaconPermissions(directly)
            // Rejected from the action button: pay by QR instead.
            RESULT_REJECTED -> if (directly) navigateTo(Screen.ScanScreen())
        }
    }

    private fun requestBeaconPermissions(directly: Boolean) {
        val checker = permissionChecker ?: return
        execute {
            permissionsInteractor.request(beaconPermissions(), checker)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { result ->
                    val granted = result.isGranted()
                    progressSubject.value = granted
                    if (directly) {
                        if (granted) showBeaconPayment() else navigateTo(Screen.ScanScreen())
                    }
                }, errorConsumer)
        }
    }

    private fun showBeaconTutorial(directly: Boolean) {
        execute {
            prefRepo.putBooleanAsync(PREF_BEACON_TUTORIAL_SHOWN, true).subscribe(Action {}, EmptyConsumer())
        }
        dialogEvents.value = DialogLaunchData(
            BeaconTutorialDialog.newInstance(directly),
            TAG_BEACON_TUTORIAL,
            REQUEST_BEACON_TUTORIAL
        )
    }

    private fun showBeaconPayment() {
        dialogEvents.value = DialogLaunchData(BeaconPaymentDialog.newInstance(balance, true), TAG_BEACON_PAYMENT)
    }

    private fun beaconsEnabled() = rm.getBoolean(R.bool.ibeacon_tutorial_enabled)

    private fun PermissionResult.isGranted() =
        this == PermissionResult.GRANTED_ALREADY || this == PermissionResult.GRANTED_NEW

    companion object {
        private const val PREF_BEACON_TUTORIAL_SHOWN = "pref_beacon_tutorial_shown"
        private const val REQUEST_BEACON_TUTORIAL = 41
        private const val RESULT_REJECTED = -2
        private const val TAG_BEACON_TUTORIAL = "BeaconTutorialDialog"
        private const val TAG_BEACON_PAYMENT = "BeaconPaymentDialog"

        /**
         * Ranging needs location; from API 31 also the Bluetooth scan and connect permissions.
         */
        private fun beaconPermissions(): Array<String> =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PermissionChecker.getLocationPermissions() + PermissionChecker.getBluetoothPermissions()
            } else {
                PermissionChecker.getLocationPermissions()
            }
    }
}
