/*
 * Reports a passed location settings check by pushing true into the shared subject. The response
 * is ignored and may be null.
 */
package app.permission2

import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnSuccessListener
import io.reactivex.subjects.PublishSubject

internal class LocationSettingsSuccessListener(private val subject: PublishSubject<Boolean>)
    : OnSuccessListener<LocationSettingsResponse> {

    override fun onSuccess(response: LocationSettingsResponse?) {
        subject.onNext(true)
    }
}
