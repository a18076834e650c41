/*
 * Runs face detection off the main thread, trying the Play services detector first and the
 * platform detector second. detectAsync defers the work, so it runs on the io scheduler each time
 * the Single is subscribed. detectWithFallback then picks the first list it accepts.
 */
package face

import android.content.Context
import android.graphics.Bitmap
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import javax.inject.Inject

class FaceDetectionService @Inject constructor(
    context: Context
) {

    private val detectors = mutableListOf<FaceFinder>()

    init {
        detectors.add(GmsFaceDetector(context))
        detectors.add(AndroidFaceDetector())
    }

    fun detectAsync(bitmap: Bitmap): Single<List<FoundFace>> {
        return Single
            .defer(DeferredCall { detectWithFallback(bitmap) })
            .subscribeOn(Schedulers.io())
    }

    // Returns the result of the first detector whose first face has a positive precision
    private fun detectWithFallback(bitmap: Bitmap): List<FoundFace> {
        for (detector in detectors) {
            val faces = detector.detect(bitmap)
            // Only the first face is checked. GmsFaceDetector reports 1 for each face, so any face
            // it finds is accepted and the platform detector is not run.
            if ((faces.firstOrNull()?.precision ?: 0f) > 0) return faces
        }
        return emptyList()
    }

    private class DeferredCall(
        private val block: () -> List<FoundFace>
    ) : Callable<SingleSource<out List<FoundFace>>> {

        override fun call() = Single.just(block())
    }
}
