/*
 * Maps station models to station display data. It describes each station's arrival through its own
 * ArrivalMapper and flags the requested station as selected.
 */
package app.routes

import app.util.ResourceHelper
import ru.lorririx.volga.model.Station
import ui.viewdata.StationViewData

class StationMapper(
    resources: ResourceHelper
) {
    private val arrivalMapper = ArrivalMapper(resources)

    fun toStationInfo(
        station: Station,
        stationId: Long?
    ): StationViewData {
        // A station without an arrival gets a null arrival.
        val stationArrival = arrivalMapper.describe(station.arrival)

        // A null stationId selects no station.
        val selected = stationId != null && station.id == stationId

        return StationViewData(
            id = station.id,
            name = station.name,
            address = station.address,
            lat = station.lat,
            lng = station.lng,
            arrival = stationArrival,
            isSelected = selected
        )
    }

    fun mapStations(
        stations: List<Station>,
        stationId: Long? = null
    ) = stations.map { station ->
        toStationInfo(station, stationId)
    }
}
