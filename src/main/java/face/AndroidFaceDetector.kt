/*
 * Finds up to ten faces with the platform FaceDetector and converts each into a FoundFace centred
 * on the midpoint between the eyes.
 */
package face

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.PointF
import android.media.FaceDetector

internal class AndroidFaceDetector : FaceFinder {

    override fun detect(bitmap: Bitmap): List<FoundFace> {
        val detector = FaceDetector(bitmap.width, bitmap.height, 10)
        val faces = arrayOfNulls<FaceDetector.Face>(10)
        detector.findFaces(bitmap, faces)
        return faces.toList().filterNotNull().map { toFoundFace(it) }
    }

    private fun toFoundFace(face: FaceDetector.Face): FoundFace {
        val midpoint = PointF()
        face.getMidPoint(midpoint)
        // The radius is taken as twice the eye distance, and the platform confidence becomes the
        // precision.
        val radius = face.eyesDistance() * 2
        return FoundFace(Point(midpoint.x.toInt(), midpoint.y.toInt()), radius, face.confidence())
    }
}
