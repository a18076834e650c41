/*
 * Collects visible beacons and vehicles, merges them into payment rows, and starts payment for the
 * row or QR option the user picks. onCreate starts two streams whose results pass through
 * addBeacons and updateVehicles into updateItems, which rebuilds the whole LiveData list from both
 * current values. A tap first goes through paymentManager.showPaymentDialog with the stored
 * balance, and only its callback starts the ride request or QR navigation. balance is set by open
 * and replaced once onAuthorised loads the remote value.
 */
package beaconpayment

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import app.ui2.AuthViewModel
import app.beacon.data.BeaconViewData
import app.beacon.data.VehiclePaymentMapper
import app.beacon.data.VehiclePaymentViewData
import com.google.android.gms.wallet.PaymentsClient
import app.auth.AuthInteractor
import app.auth.BeaconInteractor
import app.auth.RideInteractor
import app.auth.VehicleInteractor
import app.auth.WalletInteractor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import javax.inject.Inject
import app.main.MainPresenter
import app.support.AnalyticsReporter
import app.nav.Screen
import ru.lorririx.volga.model.Balance
import ru.lorririx.volga.model.Vehicle
import app.util.EmptyConsumer
import app.util.ResourceHelper

class BeaconPaymentViewModel @Inject constructor(
    authInteractor: AuthInteractor,
    private val mainInteractor: WalletInteractor,
    private val beaconInteractor: BeaconInteractor,
    private val rideInteractor: RideInteractor,
    private val niokrInteractor: VehicleInteractor,
    private val analytics: AnalyticsReporter,
    gPayClient: PaymentsClient,
    rm: ResourceHelper
) : AuthViewModel(authInteractor) {

    /**
     * Built from the same dependencies and registered through addChild in init.
     */
    private val paymentManager = MainPresenter(authInteractor, mainInteractor, gPayClient, rm)
    private val itemBuilder = VehiclePaymentMapper()

    /**
     * Only grows: beacons are added, never removed, and kept ordered by distance.
     */
    private var selectedBeacons = setOf<BeaconViewData>()
    private var vehicles = listOf<Vehicle>()
    private val vehiclesLiveData = MutableLiveData<List<VehiclePaymentViewData>>()

    private var balance: Balance? = null

    init {
        addChild(paymentManager)
    }

    private fun addBeacons(beacons: List<BeaconViewData>) {
        // union keeps one copy of equal beacons; toSet keeps the sorted order because it returns
        // an insertion-ordered set. Example: new distances 5 and 2 plus a held 3 give the order 2,
        // 3, 5.
        selectedBeacons = beacons
            .union(selectedBeacons)
            .sortedWith(VehicleCountComparator())
            .toSet()
        updateItems()
    }

    private fun updateVehicles(newVehicles: List<Vehicle>) {
        vehicles = newVehicles
        updateItems()
    }

    private fun updateItems() {
        vehiclesLiveData.value = itemBuilder.buildPaymentList(selectedBeacons, vehicles)
    }

    fun getVehiclesLiveData(): MutableLiveData<List<VehiclePaymentViewData>> = vehiclesLiveData

    fun open(balance: Balance?, isDirectly: Boolean) {
        this.balance = balance
        analytics.logParam("ibeacon_payment_open", "pay_btn_click", isDirectly.toString())
    }

    fun onVehicleSelected(vehiclePayment: VehiclePaymentViewData) {
        analytics.logParam("ibeacon_payment_selected", "beacons_count", selectedBeacons.size.toString())
        paymentManager.showPaymentDialog(balance) {
            payWithBeacons(vehiclePayment)
        }
    }

    fun onQrSelected() {
        analytics.logEvent("ibeacon_payment_qr")
        paymentManager.showPaymentDialog(balance) {
            navigateTo(Screen.ScanScreen())
        }
    }

    private fun payWithBeacons(item: VehiclePaymentViewData) {
        // Progress is shown on subscribe and hidden on completion or error; observeOn makes the
        // success handler run on the main thread.
        val req = rideInteractor
            .setVehicleAndGetRides(item.qrUuid, 1, true)
            .doOnSubscribe { showProgress() }
            .doOnTerminate { hideProgress() }
            .observeOn(AndroidSchedulers.mainThread())
        executeExclusively(req, Consumer { rides ->
            analytics.logEvent("ibeacon_payment_success")
            navigateTo(Screen.RideScreen(if (item.isFromBeacon) "ibeacon" else "location"))
            clearIntents()
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both streams drop errors into EmptyConsumer, so a failure leaves the list built from
        // whatever arrived before.
        launchAction {
            beaconInteractor
                .obtainVisibleBeacons()
                .subscribe(Consumer { addBeacons(it) }, EmptyConsumer())
        }
        launchAction {
            niokrInteractor
                .getVehicles()
                .subscribe(Consumer { updateVehicles(it) }, EmptyConsumer())
        }
    }

    override fun onAuthorised() {
        execute {
            // Overwrites the balance given in open; on error the previous value stays.
            mainInteractor.loadRemoteBalance()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { balance = it }, EmptyConsumer())
        }
    }

    override fun navigateToLogin() {
        clearIntents()
    }

    class VehicleCountComparator<T> : Comparator<T> {
        /**
         * Orders beacons by distance, nearest first; the casts throw if used on anything other
         * than BeaconViewData.
         */
        override fun compare(a: T, b: T): Int {
            val beaconA = a as BeaconViewData
            val beaconB = b as BeaconViewData
            return compareValues(beaconA.distance, beaconB.distance)
        }
    }
}
