/*
 * One detected face, given as its centre point, radius and detection confidence.
 */
package face

import android.graphics.Point

data class FoundFace(val centerPoint: Point, val radius: Float, val precision: Float)
