/*
 * Dims everything over the camera preview except a centred rounded square that marks where to
 * scan. onSizeChanged works out the full-view rectangle and the square from the current size.
 * onDraw fills the first with the scrim paint and then erases the square with a CLEAR transfer
 * mode.
 */
package ru.lorririx.volga.ui.scan

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import app.util.ViewUtils
import ru.lorririx.volga.R

class ScanFrameView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private val scrimPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var bounds = RectF()
    private var frameRect = RectF()
    private var cornerRadius: Float = ViewUtils.dpToPx(16, resources).toFloat()
    private var framePadding: Int = ViewUtils.dpToPx(20, resources)

    init {
        scrimPaint.color = ContextCompat.getColor(context, R.color.black_80)
        clearPaint.color = 0
        // CLEAR wipes the pixels under the rounded rect, so what lies beneath the view shows
        // through.
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        setWillNotDraw(false)
        // A software layer gives the view its own bitmap, so CLEAR erases only this view's scrim.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    // Dark scrim over the whole view with a transparent rounded square cut out in the centre
    override fun onDraw(canvas: Canvas?) {
        canvas?.drawRect(bounds, scrimPaint)
        canvas?.drawRoundRect(frameRect, cornerRadius, cornerRadius, clearPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The square's side is the shorter dimension minus padding on both sides. For example, at
        // 1080x1920 with framePadding of 60px, half = (1080-120)/2 = 480, so the square spans
        // 60..1020 across.
        val half = (Math.min(w, h) - framePadding * 2).toFloat() / 2
        val cx = (w / 2).toFloat()
        val cy = (h / 2).toFloat()

        frameRect = RectF(cx - half, cy - half, cx + half, cy + half)
        bounds = RectF(0f, 0f, w.toFloat(), h.toFloat())
    }
}
