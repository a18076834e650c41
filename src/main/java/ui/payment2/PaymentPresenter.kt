/*
 * Backs the ride payment screen. It loads rides, maps them together with the Google Pay readiness
 * flag into RideViewData, and publishes that state through stateLiveData. A purchase starts in
 * startGooglePay, which stores the chosen price index and either buys at once or opens a Google
 * Pay sheet. The sheet's result returns to onActivityResult as request code 4, its token goes to
 * buyTicket, and success opens a dialog under code 3. Station screens opened with codes 1 and 2
 * return a station that is removed from or added to favourites. uiState keeps the last mapped
 * state, so later lookups by index see the prices the user saw.
 */
package ui.payment2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import app.auth.AuthInteractor
import app.auth.RideInteractor
import app.dialog.PaymentSuccessDialog
import app.nav.DialogLaunchData
import app.nav.Screen
import app.ride.data.RideViewData
import formatter.RideViewMapper
import app.ui2.AuthViewModel
import app.util.GooglePayHelper
import app.util.ResourceHelper
import app.util.SingleLiveEvent
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentsClient
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import ru.lorririx.volga.model.Ride
import ru.lorririx.volga.model.Station
import ru.lorririx.volga.ui.station.StationsActivity

class PaymentPresenter @Inject constructor(
    authInteractor: AuthInteractor,
    private val rideInteractor: RideInteractor,
    private val paymentsClient: PaymentsClient,
    rm: ResourceHelper
) : AuthViewModel(authInteractor) {

    /**
     * Set by startGooglePay. It is matched against Price.index and is also sent to buyTickets.
     */
    private var stationId: Int = 0
    /**
     * Changed only by the readiness callback, and each change reloads rides so the mapper sees the
     * new value.
     */
    private var readyToPay: Boolean = false

    val stateLiveData = MutableLiveData<RideViewData>()

    /**
     * Fires with Unit when loading a vehicle's rides fails.
     */
    val messageEvent = SingleLiveEvent<Unit>()

    private val rideMapper = RideViewMapper(rm)
    private var uiState = RideViewData()
    /**
     * Defaults to "qr", and setTicketType falls back to it on null.
     */
    private var ticketType: String = "qr"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        loadRides()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) {
            // results other than OK are handled by the parent
            super.onActivityResult(requestCode, resultCode, data)

            return
        }

        // Read for every OK result, but used only when the code is neither 4 nor 3.
        val station = StationsActivity.getStationExtra(data)

        // Branches are checked in order. Any returned station under another code goes to
        // changeStation, e.g. code 2 from openTicketPurchase. With no station and an unknown code,
        // nothing happens.
        when {
            requestCode == 4 -> handlePaymentResult(data)
            requestCode == 3 -> clearIntents()
            station != null -> changeStation(requestCode, station)
        }
    }

    override fun onStart() {
        super.onStart()

        // Readiness is rechecked on each start, and each check reloads rides.
        subscribeReadyToPay()
    }

    private fun handlePaymentResult(data: Intent?) {
        // Null data, no PaymentData, or no token all end here without a purchase.
        data?.let { PaymentData.getFromIntent(it) }?.paymentMethodToken?.let {
            buyTicket(it.token)
        }
    }

    private fun loadRides() {
        execute {
            rideInteractor.getNonEmptyRides()
                .subscribe({ rides ->
                    applyRides(rides)
                }, errorConsumer)
        }
    }

    private fun buyTicket(paymentToken: String?) {
        // Progress shows on subscribe, and results are observed on the main thread because success
        // touches LiveData. On success, progress is hidden in showPaymentDetails.
        executeExclusively(
            rideInteractor.buyTickets(stationId, paymentToken, ticketType)
                .doOnSubscribe { showProgress() }
                .observeOn(AndroidSchedulers.mainThread()),
            {
                showPaymentDetails()
            },
            { handleError(it) }
        )
    }

    private fun showPaymentDetails() {
        hideProgress()

        // The value stored by startGooglePay is the price's index (groups may be left out, so it
        // is not a list position). If no price has it, the amount is null.
        val amount = uiState.prices.firstOrNull { it.index == stationId }?.amountStr
        val dialog = PaymentSuccessDialog.newInstance(amount)

        // 3 is the code onActivityResult checks for this dialog's OK result.
        val dialogLaunchData =
            DialogLaunchData(
                dialog,
                "payment_tag",
                3
            )

        dialogEvents.value = dialogLaunchData
    }

    private fun changeStation(requestCode: Int, station: Station) {
        execute {
            // The favourite change completes before rides reload. clarifyRide then gets the last
            // ride and the list size, e.g. three rides give rides[2] with request id 3.
            requestStationChange(requestCode, station)
                .andThen(rideInteractor.getNonEmptyRides())
                .subscribe({ rides ->

                    applyRides(rides)
                    clarifyRide(rides.last(), rides.size)

                }, errorConsumer)
        }
    }

    /**
     * Code 1 (openCarPicker) removes the station. Every other code adds it, including 2 from
     * openTicketPurchase.
     */
    private fun requestStationChange(requestCode: Int, station: Station): Completable =
        when (requestCode) {
            1 -> rideInteractor.removeFavoriteStation(
                station
            )

            else -> rideInteractor.addFavoriteStation(station)
        }

    private fun applyRides(rides: List<Ride>) {
        // The mapper output replaces the whole state, and later index lookups read from it.
        uiState = rideMapper.mapRides(rides, readyToPay)
        stateLiveData.value = uiState
    }

    private fun clarifyRide(ride: Ride, requestId: Int) {
        // nothing to clarify without both the current and the end station
        if (ride.currentStation == null || ride.endStation == null) {
            return
        }

        execute {
            // The fetched rides replace the state, and progress is hidden before they are applied.
            rideInteractor.getRidesByRequest(requestId)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showProgress() }
                .subscribe({ rides -> hideProgress();applyRides(rides) }, errorConsumer)
        }
    }

    private fun subscribeReadyToPay() {
        // Each callback stores the flag and reloads rides, so the mapped prices follow readiness.
        GooglePayHelper.checkReadyToPay(paymentsClient) { readyToPay ->
            this.readyToPay = readyToPay
            loadRides()
        }
    }

    fun openTicketPurchase() {
        // A station returned under code 2 is added to favourites.
        navigateToWithCode(
            Screen.StationsSecondaryScreen,
            2
        )
    }

    fun setTicketType(type: String?) {
        ticketType = type ?: "qr"
    }

    fun startGooglePay(activity: Activity, stationId: Int) {
        this.stationId = stationId

        // Both a missing price and a price without gPayInfo fall through to buyTicket(null), a
        // purchase with no token.
        val tariffInfo = uiState.prices.firstOrNull { it.index == stationId }?.gPayInfo

        if (tariffInfo == null) {
            buyTicket(null)

            return
        }

        val request = GooglePayHelper.createPaymentDataRequest(tariffInfo)

        // The sheet's result comes back as request code 4, the branch that calls
        // handlePaymentResult.
        AutoResolveHelper.resolveTask(
            paymentsClient.loadPaymentData(request),
            activity,
            4
        )
    }

    fun openCarPicker() {
        navigateToWithCode(Screen.StationsPrimaryScreen, 1)
    }

    fun changeTicket(vehicle_id: Int) {
        execute {
            // On error, doOnError sets messageEvent before errorConsumer runs.
            rideInteractor.getVehicleRides(vehicle_id)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showProgress() }
                .doOnError {
                    messageEvent.value = Unit
                }
                .subscribe({ rides -> hideProgress(); applyRides(rides) }, errorConsumer)
        }
    }
}
