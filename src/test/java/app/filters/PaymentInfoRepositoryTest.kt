/*
 * Saves six bookings in the module's Realm and checks the repository's pending list, its recent
 * list and the lookup by ticket. It then changes two of them, once through savePaymentInfo and
 * once through saveOperation, and checks the pending list again. The module must be created before
 * the repository is built, because the repository reads the storage that set-up prepares.
 */
package app.filters

import io.realm.RealmList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.dalrenex.core.DalrenexInitializer
import ru.dalrenex.core.model.Operation
import ru.dalrenex.core.model.PaymentInfo
import ru.dalrenex.core.model.Ride
import ru.dalrenex.core.model.Ticket
import java.util.Date

/** The module's Realm keeps its bookings: pending ones (unpaid or paid, still ahead) and past paid ones. */
@RunWith(RobolectricTestRunner::class)
class PaymentInfoRepositoryTest {
    private val hour = 3600_000L

    /**
     * Builds a booking whose ride starts startsIn hours from now and lasts two hours, with a
     * single ticket whose id is the booking id × 10.
     */
    private fun payment(id: Long, status: Int, startsIn: Long) = PaymentInfo(
        operationId = id,
        operation = Operation().apply {
            operationId = id
            this.status = status
            tickets = RealmList<Ticket>().apply { add(Ticket(id = id * 10)) }
        },
        ride = Ride().apply {
            rideSegmentId = "ride-$id"
            datetimeStart = Date(System.currentTimeMillis() + startsIn * hour)
            datetimeEnd = Date(System.currentTimeMillis() + (startsIn + 2) * hour)
        })

    @Test
    fun pendingAndPastBookings() {
        DalrenexInitializer().create(RuntimeEnvironment.getApplication())
        val repo = PaymentInfoRepository()
        // Each booking is given as id, status and start in hours: 1, 2 and 3 are ahead, while 4, 5
        // and 6 are in the past.
        listOf(payment(1, 1, 30), payment(2, 3, 5), payment(3, 2, 10), payment(4, 1, -50), payment(5, 1, -10), payment(6, 3, -10))
            .forEach(repo::savePaymentInfo)

        // 2 (status 3, 5 h ahead) comes before 1 (status 1, 30 h ahead); 3 with status 2 is left
        // out.
        assertEquals(listOf(2L, 1L), repo.getPendingPaymentInfos().map { it.operationId })
        // Past bookings with status 1, newest first: 5 (−10 h) before 4 (−50 h); 6 has status 3
        // and is not listed.
        assertEquals(listOf(5L, 4L), repo.getRecentPaymentInfos().map { it.operationId })
        // Ticket 40 belongs to booking 4 because ticket ids are the booking id × 10.
        assertEquals("ride-4", repo.getPaymentInfoByTicketId(40)!!.ride!!.rideSegmentId)

        // Paying marks the stored operation; a refreshed operation replaces it.
        repo.savePaymentInfo(repo.getPaymentInfoByOperationId(2)!!.apply { operation!!.status = 1 })
        // saveOperation returns a Completable that is awaited. Setting status 2 on booking 1 takes
        // it out of the pending list, as status 2 did for booking 3.
        repo.saveOperation(Operation().apply { operationId = 1; status = 2; tickets = RealmList() }).blockingAwait()
        assertEquals(listOf(2L), repo.getPendingPaymentInfos().map { it.operationId })
        // The status set through savePaymentInfo was stored, and booking 2 stays pending with
        // status 1.
        assertEquals(1, repo.getPaymentInfoByOperationId(2)!!.operation!!.status)
    }
}
