/*
 * Renders text as a barcode bitmap sized from the screen using ZXing: the two public builders
 * choose the target size from the display, and a private encoder turns the resulting bit matrix
 * into black and white pixels. Encoding failures are logged and give null, so callers must handle
 * a missing image.
 */
package app.bonuses

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Point
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import logging.Logger
import com.google.zxing.common.BitMatrix
import com.google.zxing.pdf417.encoder.Dimensions

object BarcodeGenerator {
    private fun encode2(s: String, format: BarcodeFormat, imgWidth: Int, imgHeight: Int): Bitmap? {
        val hints = HashMap<EncodeHintType, Any>()
        hints[EncodeHintType.CHARACTER_SET] = "ISO-8859-1"
        // No quiet zone is added, and PDF417 symbols are limited to between 2 and 5 columns and
        // between 3 and 30 rows.
        hints[EncodeHintType.MARGIN] = 0
        hints[EncodeHintType.PDF417_DIMENSIONS] = Dimensions(2, 5, 3, 30)
        val bitMatrix: BitMatrix
        try {
            bitMatrix = MultiFormatWriter().encode(s, format, imgWidth, imgHeight, hints)
        } catch (e: IllegalArgumentException) {
            Logger.forTag("BarcodeGenerator").error(e, "Failed generating barcode")
            return null
        } catch (e: WriterException) {
            Logger.forTag("BarcodeGenerator").error(e, "Failed generating barcode")
            return null
        }

        // Black for set modules, white for the rest
        val pixels = IntArray(bitMatrix.width * bitMatrix.height)
        for (y in 0 until bitMatrix.height) {
            // Pixels are stored row by row, so row y starts at y times the matrix width.
            val offset = y * bitMatrix.width
            for (x in 0 until bitMatrix.width) {
                pixels[offset + x] = if (bitMatrix.get(x, y)) 0xFF000000.toInt() else 0xFFFFFFFF.toInt()
            }
        }

        val bitmap = Bitmap.createBitmap(bitMatrix.width, bitMatrix.height, Bitmap.Config.ARGB_4444)
        bitmap.setPixels(pixels, 0, bitMatrix.width, 0, 0, bitMatrix.width, bitMatrix.height)
        return bitmap
    }

    fun buildWideBarcode(activity: Activity, text: String, format: BarcodeFormat): Bitmap? {
        val display = activity.windowManager.defaultDisplay
        val screenSize = Point()
        display.getSize(screenSize)
        // Height is half the screen width; for example, a screen 1080 px wide asks for a 1080 by
        // 540 barcode.
        return encode2(text, format, screenSize.x, (screenSize.x / 2.0f).toInt())
    }

    fun buildSquareBarcode(activity: Activity, text: String, format: BarcodeFormat): Bitmap? {
        val display = activity.windowManager.defaultDisplay
        val screenSize = Point()
        display.getSize(screenSize)
        // Uses the screen height for both sides.
        return encode2(text, format, screenSize.y, screenSize.y)
    }
}
