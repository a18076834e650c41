/*
 * Merges beacon records and coordinate-found vehicles into one payment list. Beacon entries come
 * first and are flagged isFromCoords when their qrUuid also belongs to some vehicle. Each vehicle
 * is then added only if no entry with its qrUuid exists yet, relying on VehiclePaymentViewData
 * equality by qrUuid.
 */
package app.beacon.data

import ru.lorririx.volga.model.Vehicle

/****************************************************************************************************************************
 * Превращаем во view дату
 ****************************************************************************************************************************/
class VehiclePaymentMapper {

    private fun vehicleToPaymentData(vehicle: Vehicle) = VehiclePaymentViewData(
            qrUuid = vehicle.qr?.uuid.orEmpty(),
            routeName = vehicle.routeName,
            vehicleType = vehicle.type,
            routeTitle = vehicle.route?.title.orEmpty(),
            distance = vehicle.distance.toDouble(),
            boardNumber = vehicle.boardNumber,
            regNumber = vehicle.licenseNumber,
            routeColorHex = vehicle.route?.colorHex,
            isFromCoords = true)

    private fun beaconToPaymentData(b: BeaconViewData, isFromCoords: Boolean) = VehiclePaymentViewData(
            qrUuid = b.qrUuid,
            routeName = b.routeName,
            vehicleType = b.vehicleType,
            routeTitle = b.routeTitle,
            distance = b.distance,
            routeColorHex = b.routeColorHex,
            boardNumber = b.boardNumber,
            regNumber = b.regNumber,
            isFromBeacon = true,
            isFromCoords = isFromCoords)

    /**
     * Формируем список транспорта, при этом если транспорт из beacons есть также и в vehicles - ставим isFromCoords
     */
    fun buildPaymentList(beacons: Set<BeaconViewData>, vehicles: Collection<Vehicle>): List<VehiclePaymentViewData> {
        // Vehicles without a qr add nothing to this set.
        val uuids = vehicles.mapNotNull { it.qr?.uuid }.toSet()
        // The set collapses beacon entries that share a qrUuid and keeps the first one; for
        // example, two beacons with empty qrUuid give one entry.
        val result = beacons.map { b -> beaconToPaymentData(b, b.qrUuid in uuids) }.toMutableSet()

        for (v in vehicles) {
            val p = vehicleToPaymentData(v)
            // A vehicle matching a beacon entry is skipped, so the beacon's data wins. Vehicles
            // without a qr all share the empty qrUuid, so at most one of them gets in.
            if (p !in result)
                result.add(p)
        }

        // The list keeps insertion order: beacon entries first, then the added vehicles.
        return result.toList()
    }

}
