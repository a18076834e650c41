/*
 * One row of the payment vehicle list, with flags telling whether it came from a beacon, from
 * coordinates or both. Identity rests only on qrUuid, which buildPaymentList uses to drop
 * duplicates.
 */
package app.beacon.data

data class VehiclePaymentViewData(val qrUuid: String = "",
                                  val routeName: String = "",
                                  val vehicleType: Int = 0,
                                  val routeTitle: String = "",
                                  val distance: Double = 0.0,
                                  val routeColorHex: String?,
                                  val boardNumber: String = "",
                                  val regNumber: String = "",
                                  val isFromBeacon: Boolean = false,
                                  val isFromCoords: Boolean = false) {

    // равенство только по qrUuid
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        return qrUuid == (other as VehiclePaymentViewData).qrUuid
    }
    /**
     * Matches equals, so hashed sets find entries by qrUuid alone, and every record with an empty
     * qrUuid counts as the same.
     */
    override fun hashCode() = qrUuid.hashCode()
}
