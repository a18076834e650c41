/*
 * As the repeatWhen handler for vehicles, delays each completion by 30 seconds, so polling resumes
 * that long after each fetch.
 */
package app.schedule

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

internal object VehicleRepeatDelay : Function<Observable<Any>, ObservableSource<*>> {

    override fun apply(it: Observable<Any>) = it.delay(30, TimeUnit.SECONDS)

}
