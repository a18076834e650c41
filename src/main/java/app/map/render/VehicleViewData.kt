/*
 * Holds what the map renderer needs for one vehicle: route, optional station, speed, position,
 * path points and the vehicle, direction and route-number icons. Only point and iconsSet can be
 * reassigned, and both are volatile, so a write on one thread is seen by readers on others.
 */
package app.map.render

import android.graphics.PointF
import com.yandex.mapkit.map.IconStyle
import com.yandex.runtime.image.ImageProvider
import ru.lorririx.volga.model.PathPoint
import ru.lorririx.volga.model.VehiclePoint

data class VehicleViewData(
	val id: String,
	val type: Int,
	val station: StationMapViewData?,

	val routeId: Long,
	val routeName: String,
	@Volatile var point: VehiclePoint,
	val speed: Int = 0,
	val regNumber: String = "",
	val disabledSupport: Boolean = false,
	@Volatile var iconsSet: IconsSet = IconsSet(),
	val nextPoints: List<PathPoint> = listOf(),
	val prevPoints: List<PathPoint> = listOf(),
) {
	/**
	 * Shallow: the new holder shares the same point, icon set and lists, but reassigning its vars
	 * leaves the source untouched.
	 */
	fun duplicate(): VehicleViewData = VehicleViewData(
		id,
		type,
		station,
		routeId,
		routeName,
		point,
		speed,
		regNumber,
		disabledSupport,
		iconsSet,
		nextPoints,
		prevPoints
	)

	data class IconsSet(
		val type: MapIconType? = null,
		val scale: List<PointF> = emptyList(),
		// иконка транспорта
		val icon: Icon? = null,
		// иконка стрелочки направления
		val directionIcon: Icon? = null,
		// иконка с номером маршрута
		val numberIcon: Icon? = null,
	)

	data class Icon(
		val provider: ImageProvider,
		val style: IconStyle = IconStyle(),
	)
}
