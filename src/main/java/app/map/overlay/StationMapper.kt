/*
 * Converts a domain station, a search station view item or an existing map item into
 * StationMapViewData, with a MapKit Point built from latitude and longitude and an optional icon.
 * withProvider copies every field of the given item but replaces its icon, which may be null.
 */
package app.map.overlay

import app.map.render.StationMapViewData
import com.yandex.mapkit.geometry.Point
import com.yandex.runtime.image.ImageProvider
import ru.lorririx.volga.model.Station
import ui.viewdata.StationViewData

class StationMapper {
    /**
     * A null station gives null, and a non-null one is mapped without an icon.
     */
    fun fromStation(station: Station?): StationMapViewData? =
        station?.let { fromStationWithProvider(it, null) }

    fun fromStationWithProvider(station: Station, iconProvider: ImageProvider?): StationMapViewData =
        StationMapViewData(
            id = station.id,
            name = station.name,
            address = station.address,
            point = Point(station.lat, station.lng),
            imageProvider = iconProvider
        )

    fun fromSearchStation(station: StationViewData, iconProvider: ImageProvider?): StationMapViewData =
        StationMapViewData(
            id = station.id,
            name = station.name,
            address = station.address,
            point = Point(station.lat, station.lng),
            imageProvider = iconProvider
        )

    fun withProvider(station: StationMapViewData, iconProvider: ImageProvider?): StationMapViewData =
        StationMapViewData(
            id = station.id,
            name = station.name,
            address = station.address,
            point = station.point,
            imageProvider = iconProvider
        )
}
