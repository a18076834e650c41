/*
 * Forwards ticket purchases and ride searches to the client API without changing requests or
 * results. The purchase emits a list of tickets, and the search maps to the API's getRide call.
 */
package app.data

import io.reactivex.Observable
import javax.inject.Inject
import javax.inject.Singleton
import ru.lorririx.volga.api.ClientApi
import ru.lorririx.volga.api.request.BuyRequest
import ru.lorririx.volga.api.request.RideRequest
import ru.lorririx.volga.model.Ride
import ru.lorririx.volga.model.Ticket

@Singleton
class TicketRepository @Inject constructor(private val api: ClientApi) {
    fun buyTicket(request: BuyRequest): Observable<List<Ticket>> {
        return api.buyTicket(request)
    }

    fun findRides(request: RideRequest): Observable<List<Ride>> {
        return api.getRide(request)
    }
}
