/*
 * Common contract for detectors that return the faces found in a bitmap.
 */
package face

import android.graphics.Bitmap

internal interface FaceFinder {
    fun detect(bitmap: Bitmap): List<FoundFace>
}
