/*
 * Reads and writes PaymentInfo and Operation records in the default Realm, synchronously except
 * for the deferred saveOperation. Each call opens its own instance, closes it before returning and
 * hands back copyFromRealm copies that outlive the close. Recent and pending lists split records
 * by operation status and by whether the ride's end time is before or after the current moment.
 */
package app.filters

import io.reactivex.Completable
import io.realm.Realm
import io.realm.Sort
import java.util.Date
import ru.dalrenex.core.model.Operation
import ru.dalrenex.core.model.PaymentInfo
import ru.dalrenex.core.model.response.StationInfo

/**
 * Репозиторий для работы с данными по оплате
 *
 */

class PaymentInfoRepository {

    private fun getRealm(): Realm {
        return Realm.getDefaultInstance()
    }

    fun getRecentPaymentInfos(): List<PaymentInfo> {
        val r = getRealm()
        val all = r
            .where(PaymentInfo::class.java)
            .`in`("operation.status", arrayOf<Int>(1))
            .lessThan("ride.datetimeEnd", Date())
            .sort("ride.datetimeStart", Sort.DESCENDING)
            .findAll()
        // Keeps at most the 100 rides with the latest start; Math.min keeps subList in range, so
        // 250 matches yield 100 copies while 40 matches yield all 40.
        val copy = r.copyFromRealm(all.subList(0, Math.min(all.size, 100)))
        r.close()
        return copy
    }

    fun getPaymentInfoByOperationId(operationId: Long): PaymentInfo? {
        return findPaymentInfoByField(operationId, "operationId")
    }

    /**
     * fieldName may be a link path such as operation.tickets.id; the first matching record is
     * copied, or null is returned when none matches.
     */
    fun findPaymentInfoByField(id: Long, fieldName: String): PaymentInfo? {
        var p: PaymentInfo?
        val r = getRealm()
        val realmObject = r.where(PaymentInfo::class.java).equalTo(fieldName, id).findFirst()
        p = realmObject?.let { r.copyFromRealm(it) }
        r.close()
        return p
    }

    fun savePaymentInfo(paymentInfo: PaymentInfo) {
        val r = getRealm()
        r.executeTransaction {
            val ride = paymentInfo.ride
            // Start and end stations are written in the same transaction before the PaymentInfo
            // itself; a null ride or null station is skipped.
            ride?.let {
                copyStationToRealm(ride.stationStart, r)
                copyStationToRealm(ride.stationEnd, r)
            }
            it.copyToRealmOrUpdate(paymentInfo)
        }
        r.close()
    }

    private fun copyStationToRealm(stationInfo: StationInfo?, realm: Realm) {
        if (stationInfo == null) return
        realm.insertOrUpdate(stationInfo)
    }

    fun getPaymentInfoByTicketId(ticketId: Long): PaymentInfo? {
        return findPaymentInfoByField(ticketId, "operation.tickets.id")
    }

    fun saveOperation(operation: Operation): Completable {
        return Completable.defer {
            val r = getRealm()
            r.executeTransaction { realm -> realm.copyToRealmOrUpdate(operation) }
            r.close()
            Completable.complete()
        }
    }

    /**
     * Unlike the recent list, this one takes status 1 or 3, keeps rides ending after now, sorts by
     * start ascending and has no size cap.
     */
    fun getPendingPaymentInfos(): List<PaymentInfo> {
        val r = getRealm()
        val unfinishedOperations = r
            .where(PaymentInfo::class.java)
            .`in`("operation.status", arrayOf<Int>(1, 3))
            .greaterThan("ride.datetimeEnd", Date())
            .sort("ride.datetimeStart")
            .findAll()
        val copy = r.copyFromRealm(unfinishedOperations)
        r.close()
        return copy
    }

}
