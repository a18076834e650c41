/*
 * Wraps RxPermissions and the location settings client for one activity and exposes checks and
 * requests as Rx streams. PermissionRequester combines hasPermissions, shouldShowRationale and
 * requestPermissions into a PermissionResult. requestLocationEnable stands apart and reports
 * through its own subject. The companion holds the permission sets that callers pass in.
 */
package app.permission2

import android.content.IntentSender
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

class PermissionChecker(private val activity: FragmentActivity) {

    private val rxPermissions = com.tbruyelle.rxpermissions2.RxPermissions(activity)

    private fun isGranted(permission: String) = rxPermissions.isGranted(permission)

    /**
     * first(false) takes the first answer and gives false if the stream ends empty.
     */
    fun shouldShowRationale(vararg permissions: String): Single<Boolean> =
            rxPermissions.shouldShowRequestPermissionRationale(activity, *permissions).first(false)

    /**
     * Emits true when settings already meet a high accuracy request with a 10 s interval and 5 s
     * fastest. Otherwise it emits false and then opens the resolution dialog if one exists; that
     * dialog's outcome reaches the activity under requestCode, not this stream. The subject
     * neither replays nor completes, so subscribe right away.
     */
    fun requestLocationEnable(requestCode: Int): Observable<Boolean> {
        val event = PublishSubject.create<Boolean>()

        val locationRequest = LocationRequest.create()
        locationRequest.interval = 10000
        locationRequest.fastestInterval = 5000
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)

        val client = LocationServices.getSettingsClient(activity)
        val task = client.checkLocationSettings(builder.build())
        task.addOnSuccessListener(LocationSettingsSuccessListener(event))
        task.addOnFailureListener { e ->
            event.onNext(false)
            if (e is ResolvableApiException) {
                try {
                    // Show the dialog that lets the user enable location settings.
                    e.startResolutionForResult(activity, requestCode)
                } catch (sendEx: IntentSender.SendIntentException) {
                    // Ignore the error.
                }
            }
        }

        return event
    }

    fun hasPermissions(vararg permissions: String): Single<Boolean> {
        // Checks run at subscription time, and all permissions must hold. && stops after the first
        // missing one, and an empty list counts as granted.
        return Single.just(permissions).map {
            var granted = true
            for (perm in permissions) {
                granted = granted && isGranted(perm)
            }

            granted
        }
    }

    fun requestPermissions(vararg permissions: String): Single<Boolean> {
        return rxPermissions.request(*permissions).first(false)
    }

    companion object {
        /**
         * The getters below hand out these same arrays, so callers must not change them.
         */
        private val LOCATION_PERMISSIONS =
                arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)

        private val BLUETOOTH_PERMISSIONS =
                arrayOf(android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT)

        private val NOTIFICATION_PERMISSIONS = arrayOf(android.Manifest.permission.POST_NOTIFICATIONS)
        fun getBluetoothPermissions(): Array<String> = BLUETOOTH_PERMISSIONS
        public fun getLocationPermissions(): Array<String> = LOCATION_PERMISSIONS

        public fun getNotificationPermissions(): Array<String> = NOTIFICATION_PERMISSIONS
    }
}
