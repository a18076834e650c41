/*
 * Describes a found path for the map as typed segments of points, optional start and end marks,
 * transfer marks, and route and station id filters. Every field defaults to empty or null.
 * getPathPoints joins all segments' points, in order, into one list.
 */
package app.map.render

import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.IconStyle
import com.yandex.runtime.image.ImageProvider
import ru.lorririx.volga.model.PathPoint

data class SearchPathViewData(
  val path: List<Segment> = emptyList(),
  val fromMark: Mark? = null,
  val toMark: Mark? = null,
  val transferMarks: List<Mark> = emptyList(),
  val filterRouteIds: List<Long> = emptyList(),
  val filterStationIds: List<Long> = emptyList()
) {

  data class Segment(val type: Int, val points: List<PathPoint>)

  fun getPathPoints(): List<PathPoint> = path.flatMap { it.points }

  data class Mark(val point: Point, val imageProvider: ImageProvider?, var iconStyle: IconStyle) {
    /**
     * Marks compare by coordinates only, so two marks at the same point but with different images
     * or styles count as equal. hashCode uses the same two fields so that it stays consistent with
     * equals.
     */
    override fun equals(other: Any?): Boolean {
      return if (other is Mark) {
        point.latitude == other.point.latitude &&
          point.longitude == other.point.longitude
      } else {
        false
      }
    }

    override fun hashCode(): Int {
      var result = point.latitude.hashCode()
      result = 31 * result + point.longitude.hashCode()
      return result
    }
  }

}
