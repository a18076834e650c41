/*
 * Detects faces with the Play services vision FaceDetector, building a new detector on every call
 * and releasing it afterwards; when the detector is not operational, the result is empty.
 */
package face

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import com.google.android.gms.vision.Frame
import com.google.android.gms.vision.face.Face
import com.google.android.gms.vision.face.FaceDetector
import kotlin.math.max

internal class GmsFaceDetector(private val context: Context) : FaceFinder {
    override fun detect(bitmap: Bitmap): List<FoundFace> {
        val detector = FaceDetector.Builder(context)
            .setTrackingEnabled(true)
            .build()
        val result = mutableListOf<FoundFace>()
        if (detector.isOperational) {
            val faces = detector.detect(Frame.Builder().setBitmap(bitmap).build())
            for (index in 0 until faces.size()) {
                faces.valueAt(index)?.let { result.add(toFoundFace(it)) }
            }
        }
        detector.release()

        return result
    }

    private fun toFoundFace(face: Face): FoundFace {
        // The centre is the box position plus half its size: position (100, 50) with width 80 and
        // height 120 gives centre (140, 110) and radius 60.
        val axisX = face.position.x + (face.width / 2)
        val axisY = face.position.y + (face.height / 2)
        val radius = max(face.width, face.height) / 2f

        // This detector gives no confidence value, so every face counts as certain
        return FoundFace(Point(axisX.toInt(), axisY.toInt()), radius, 1f)
    }
}
