/*
 * Supplies map zoom thresholds and a target point, each read again on every call from dimension
 * resources through the given ResourceHelper. It also holds fixed lists of points that pair a zoom
 * level (x) with a value (y) for bus icons and bus labels. Each list is ordered by ascending x.
 */
package app.map.render

import android.graphics.PointF
import app.util.ResourceHelper
import com.yandex.mapkit.geometry.Point
import ru.lorririx.volga.R

object MapZoomConfig {
  fun busIconRouteZoom(rm: ResourceHelper) =
    rm.getDimension(R.dimen.map_bus_icon_route_zoom)

  fun busIconZoom(rm: ResourceHelper) =
    rm.getDimension(R.dimen.map_bus_icon_zoom)

  fun busTextRouteZoom(rm: ResourceHelper) =
    rm.getDimension(R.dimen.map_bus_text_icon_route_zoom)

  fun busTextZoom(rm: ResourceHelper) =
    rm.getDimension(R.dimen.map_bus_text_icon_zoom)

  fun currentLocationZoom(rm: ResourceHelper) =
    rm.getDimension(R.dimen.map_current_location_zoom)

  /**
   * Over zoom 1 to 14 the value rises from .5 to .7, then it goes up by about .05 to .1 per level
   * until 17.
   */
  val busTextRouteZoomCurve = listOf(
    PointF(1f, .5f),
    PointF(14f, .7f),
    PointF(15f, .8f),
    PointF(16f, .85f),
    PointF(17f, .9f)
  )

  val busTextZoomCurve = listOf(
    PointF(1f, .5f),
    PointF(10f, .5f),
    PointF(16f, 1f)
  )

  /**
   * The points at 13.99 and 14 make an almost instant step from .2 to .5, so below zoom 14 route
   * icons stay small.
   */
  val busIconRouteZoomCurve = listOf(
    PointF(13.99f, .2f),
    PointF(14f, .5f),
    PointF(15f, .5f),
    PointF(16f, .7f),
    PointF(17f, .8f),
    PointF(18f, .9f)
  )

  val busIconZoomCurve = listOf(
    PointF(1f, .3f),
    PointF(10f, .4f),
    PointF(15f, .5f),
    PointF(16f, .7f),
    PointF(17f, .8f),
    PointF(18f, .9f)
  )

  fun showStationRouteZoom(rm: ResourceHelper) =
    rm.getDimension(R.dimen.map_show_station_route_zoom)

  fun showStationsZoom(rm: ResourceHelper) =
    rm.getDimension(R.dimen.map_show_stations_zoom)

  fun showVehiclesZoom(rm: ResourceHelper) =
    rm.getDimension(R.dimen.map_show_vehicles_zoom)

  /**
   * Latitude and longitude are read as dimensions and widened to Double, so they are only as
   * precise as the stored dimension values.
   */
  fun targetPoint(rm: ResourceHelper) = Point(
    rm.getDimension(R.dimen.target_lat).toDouble(),
    rm.getDimension(R.dimen.target_lng).toDouble()
  )

  fun targetZoom(rm: ResourceHelper) =
    rm.getDimension(R.dimen.map_target_zoom)
}
