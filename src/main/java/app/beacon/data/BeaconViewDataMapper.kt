/*
 * Builds BeaconViewData in one of two ways: in full from a Vehicle plus its VehicleBeacon, or by
 * refreshing only the beacon-driven fields of a record made earlier.
 */
package app.beacon.data

import ru.lorririx.volga.model.Vehicle
import ru.lorririx.volga.services.BeaconService

class BeaconViewDataMapper {

    /**
     * A missing qr or route gives empty strings for qrUuid and routeTitle, while routeColorHex
     * stays null.
     */
    fun createFromVehicle(vehicle: Vehicle, vehicleBeacon: BeaconService.VehicleBeacon) = BeaconViewData(
            id = vehicleBeacon.id,
            qrUuid = vehicle.qr?.uuid.orEmpty(),
            routeName = vehicle.routeName,
            vehicleType = vehicle.type,
            routeTitle = vehicle.route?.title.orEmpty(),
            distance = vehicleBeacon.distance,
            battery = vehicleBeacon.battery,
            boardNumber = vehicle.boardNumber,
            regNumber = vehicle.licenseNumber,
            routeColorHex = vehicle.route?.colorHex
    )

    /**
     * Returns null when existing is null. Otherwise it copies existing with the beacon's id,
     * distance and battery, and keeps every vehicle field as it was.
     */
    fun updateFromBeacon(existing: BeaconViewData?, vehicleBeacon: BeaconService.VehicleBeacon) =
            existing?.copy(
                    id = vehicleBeacon.id,
                    distance = vehicleBeacon.distance,
                    battery = vehicleBeacon.battery
            )

}
