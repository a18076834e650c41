/*
 * Builds refund and order-confirmation URLs by appending a formatted path to the site URL.
 */
package app.payment

import java.util.Locale

class OrderUrls(private val siteUrl: String){
    /**
     * siteUrl is prefixed as is, with no separator: ids 5 and 7 with hash ab give siteUrl +
     * "ticket/refund/5/7/ab?is_mobile".
     */
    fun buildRefundUrl(id1: Long, id2: Long, operationHash: String): String = with(
        String.format(Locale.US, "ticket/refund/%1\$d/%2\$d/%3\$s?is_mobile", id1, id2, operationHash)) {
        siteUrl+this
    }

    fun buildConfirmOrderUrl(orderId: Long, operationHash: String, rideSegmentId: String): String = with(
        String.format(
            Locale.getDefault(),
            "order/confirm/%1\$s-%2\$s?billing=uniteller&payment_type=bank-card-any&action=confirm&ride_segment_id=%3\$s",
            orderId,
            operationHash,
            rideSegmentId
        )){
            siteUrl+this
        }
}
