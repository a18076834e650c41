/*
 * Crops and loads bitmaps off the main thread, returning Rx Singles that run on the io scheduler.
 * loadBitmap decodes a downsampled bitmap through ImageCompressor and turns it upright from its
 * EXIF orientation. cropAroundCenter cuts a square region around a point, and saveBitmap
 * compresses that region to a file and returns the file's Uri. clampOffset keeps the crop
 * rectangle inside the source bitmap.
 */
package app.auth

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Point
import android.media.ExifInterface
import android.net.Uri
import app.util.ImageCompressor
import io.reactivex.Single
import java.io.File
import javax.inject.Inject
import kotlin.math.max
import kotlin.math.min
import io.reactivex.schedulers.Schedulers

class BitmapProcessor @Inject constructor(private val context: Context) {


    // shrinks size so that offset + size does not go past dimension
    private fun clampOffset(dimension: Int, offset: Int, size: Int): Int {
        // Example: dimension 100, offset 80 and size 40 give overload 20, so 20 is returned and
        // the region ends exactly at 100.
        val overload = (offset + size) - dimension
        if (overload > 0) {
            return size - overload
        } else {
            return size
        }
    }

    private fun saveBitmap(bitmap: Bitmap, width: Int, height: Int): Single<Uri> {
        return Single.fromCallable {
            val absolutePath = ImageCompressor.compressAndSave(
                    bitmap,
                    context.applicationContext,
                    width, height,
                    0,
                    1)
            // The bitmap is recycled before the path is checked, so it must not be used after this
            // Single runs, whether saving succeeded or failed.
            bitmap.recycle()
            if (absolutePath == null) {
                throw Exception("can not save image")
            }
            Uri.fromFile(File(absolutePath))
        }
    }

    private fun rotateByExif(bitmap: Bitmap, exifOrientation: Int): Bitmap {

        // Only the three pure rotations are handled; any other EXIF value, mirrored ones included,
        // leaves the bitmap as it is.
        val rotation = when (exifOrientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
        if (rotation != 0) {
            val matrix = Matrix()
            matrix.postRotate(rotation.toFloat())
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }
        return bitmap
    }

    /**
     * Side is capped by the shorter bitmap edge. Example: a 300x200 bitmap, radius 150 and center
     * (250,100) give side 200, left 150 and top 0; width clamps to 150 and height stays 200. A
     * region near an edge therefore comes out narrower rather than shifted inward, while the saved
     * size is still side by side.
     */
    fun cropAroundCenter(bmp: Bitmap, center: Point, radius: Int): Single<Uri> {
        val side = min(radius * 2, min(bmp.width, bmp.height))
        val halfSide = side / 2
        return Single
                .defer {
                    //calculate crop rect from left top
                    val left = max(center.x - halfSide, 0)
                    val top = max(center.y - halfSide, 0)

                    val width = clampOffset(bmp.width, left, side)
                    val height = clampOffset(bmp.height, top, side)

                    Single.just(Bitmap.createBitmap(bmp, left, top, width, height))
                }
                .flatMap { bitmap -> saveBitmap(bitmap, side, side) }
                .subscribeOn(Schedulers.io())
    }

    fun loadBitmap(fileUri: Uri?, maxSide: Int): Single<Bitmap> {
        return Single
                .fromCallable {
                    val exifOrientation = ImageCompressor.getExifOrientation(context, fileUri)
                    val bitmap = ImageCompressor.decodeSampledBitmap(context, fileUri, maxSide)
                    rotateByExif(bitmap, exifOrientation)
                }
                .subscribeOn(Schedulers.io())
    }
}
