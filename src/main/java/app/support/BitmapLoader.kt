package app.support

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * Draws resources and views into bitmaps for the map markers and list decorations. Vector and
 * shape drawables work too: each is drawn at its intrinsic size (1 px where it has none).
 */
class BitmapLoader(private val context: Context) {

    fun fromResource(@DrawableRes resId: Int): Bitmap {
        val drawable = ContextCompat.getDrawable(context, resId)!!
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth.coerceAtLeast(1),
            drawable.intrinsicHeight.coerceAtLeast(1),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    fun loadBitmap(@DrawableRes resId: Int): Bitmap = fromResource(resId)

    /**
     * Null when the resource can't be drawn.
     */
    fun load(@DrawableRes resId: Int): Bitmap? = try {
        fromResource(resId)
    } catch (e: Exception) {
        null
    }

    /**
     * The view is measured at its wanted size, laid out and drawn; it needs no parent.
     */
    fun fromView(view: View): Bitmap {
        val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(spec, spec)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bitmap = Bitmap.createBitmap(
            view.measuredWidth.coerceAtLeast(1),
            view.measuredHeight.coerceAtLeast(1),
            Bitmap.Config.ARGB_8888
        )
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
