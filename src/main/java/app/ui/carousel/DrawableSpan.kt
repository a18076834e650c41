/*
 * ImageSpan that centers its drawable against the text height and keeps the drawable behind a weak
 * reference. getSize copies the paint's font metrics into fm, so the line keeps the text's height,
 * and reports the drawable's right bound as the width. draw then shifts the canvas so the drawable
 * sits at the middle of the text.
 */
package app.ui.carousel

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import java.lang.ref.WeakReference

/**
 * ImageSpan that draws its drawable vertically centered against the text line.
 */
class DrawableSpan(drawable: Drawable) : ImageSpan(drawable) {

  private var drawableRef: WeakReference<Drawable>? = null

  /**
   * Calls ImageSpan's getDrawable only when the weak reference is empty or has been cleared.
   */
  private fun resolveDrawable(): Drawable? {
    var drawable = drawableRef?.get()
    if (drawable == null) {
      drawable = this.drawable
      drawableRef = WeakReference(drawable)
    }
    return drawable
  }

  override fun draw(
      canvas: Canvas, text: CharSequence, start: Int, end: Int,
      x: Float, top: Int, y: Int, bottom: Int, paint: Paint
  ) {
    val drawable = resolveDrawable()
    // save and restore keep this translation from affecting later drawing on the canvas.
    canvas.save()
    // Lines the drawable's bottom up with the line bottom, then offsets it by half of intrinsic
    // height minus text height. For example, bottom 100, bounds bottom 40, intrinsic 40 and
    // descent minus ascent 30 give 100-40+5=65.
    val transY = bottom -
        (drawable?.bounds?.bottom ?: 0) +
        ((drawable?.intrinsicHeight ?: 0) -
            (paint.fontMetricsInt.descent - paint.fontMetricsInt.ascent)) / 2
    canvas.translate(x, transY.toFloat())
    drawable?.draw(canvas)
    canvas.restore()
  }

  override fun getSize(
      paint: Paint,
      text: CharSequence,
      start: Int,
      end: Int,
      fm: Paint.FontMetricsInt?
  ): Int {
    fm?.also {
      paint.fontMetricsInt.also { fm ->
        it.ascent = fm.ascent
        it.descent = fm.descent
        it.top = fm.top
        it.bottom = fm.bottom
      }
    }
    // Width is 0 when there is no drawable.
    return resolveDrawable()?.bounds?.right ?: 0
  }
}
