/*
 * Renders text as a 512 by 512 black-and-white QR code bitmap, wrapped in a Single.
 */
package app.support

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import io.reactivex.Single
import javax.inject.Inject
import com.google.zxing.qrcode.QRCodeWriter

class QrCodeGenerator @Inject constructor(

) {

    /**
     * defer runs the encoding again on each subscription, on the subscribing scheduler, and turns
     * an encoding exception into the Single's error.
     */
    fun generateQrCode(content : String) : Single<Bitmap> = Single.defer {

        val writer = QRCodeWriter()

        val matrix = writer.encode(content, BarcodeFormat.QR_CODE, 512, 512)
        val width = matrix.width
        val height = matrix.height
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)


        for (x in 0 until width) {
            for (y in 0 until height) {
                bitmap.setPixel(x, y, if (matrix.get(x, y)) Color.BLACK else Color.WHITE )
            }
        }

        Single.just(bitmap)
    }
}
