/*
 * Wraps a ride list in a deferred Single that fails with IllegalStateException when the list is
 * empty and otherwise emits it unchanged.
 */
package app.auth

import io.reactivex.Single
import io.reactivex.functions.Function
import ru.lorririx.volga.model.Ride

object NonEmptyRidesMapper : Function<List<Ride>, Single<List<Ride>>> {

    override fun apply(rides: List<Ride>): Single<List<Ride>> = Single.defer {

        if (rides.isEmpty()) {
            throw IllegalStateException("empty ride")
        }

        Single.just(rides)
    }
}
