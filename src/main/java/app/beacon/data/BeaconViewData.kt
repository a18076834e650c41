/*
 * Holds the display fields of one vehicle seen through a beacon. Identity rests only on the beacon
 * id, so sets and lists treat two records with the same id as one, even when their distance or
 * battery differ.
 */
package app.beacon.data

import ru.lorririx.volga.services.BeaconService

data class BeaconViewData(val id: BeaconService.BeaconId,
                          val qrUuid: String = "",
                          val routeName: String = "",
                          val vehicleType: Int = 0,
                          val routeTitle: String = "",
                          val distance: Double = 0.0,
                          val battery: Int? = null,
                          val routeColorHex: String?,
                          val boardNumber: String = "",
                          val regNumber: String = "") {

    // равенство только по id маячка
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        return id == (other as BeaconViewData).id
    }

    // равенство только по id маячка
    override fun hashCode() = id.hashCode()

    /**
     * True only when all five text fields are empty; vehicleType, distance, battery and
     * routeColorHex are not checked. A record built with just an id and routeColorHex is therefore
     * blank.
     */
    fun isBlank() = qrUuid.isEmpty() && routeName.isEmpty() && routeTitle.isEmpty()
          && boardNumber.isEmpty() && regNumber.isEmpty()
}
