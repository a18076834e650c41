/*
 * Holds an optional camera position or bounding box, plus a smooth animation whose duration is
 * animationValue.
 */
package app.map.render

import com.yandex.mapkit.Animation
import com.yandex.mapkit.geometry.BoundingBox
import com.yandex.mapkit.map.CameraPosition

class MapCameraState(
  val cameraPosition: CameraPosition? = null,
  val boundingBox: BoundingBox? = null,
  animationValue: Float = 0f
) {
  val animation = Animation(Animation.Type.SMOOTH, animationValue)
}
