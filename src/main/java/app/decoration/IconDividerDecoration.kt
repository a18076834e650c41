/*
 * Puts an icon between neighbouring items in a row. getItemOffsets reserves a gap to the right of
 * every item except the last, and onDraw paints the icon into that gap. The bitmap is loaded once
 * in init. If it is null, the gap is only twice the margin and no icon is drawn.
 */
package app.decoration

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.support.BitmapLoader
import ru.lorririx.volga.R

class IconDividerDecoration(
    context: Context,
    @DrawableRes iconRes: Int,
    private val margin: Int,
    private val verticalOffset: Int
) : RecyclerView.ItemDecoration() {

    private val paint = Paint()

    private var icon: Bitmap?

    init {

        val bitmapLoader = BitmapLoader(context)

        icon = bitmapLoader.load(iconRes)

        paint.color = ContextCompat.getColor(context, R.color.mainBlack)
    }

    private fun drawIcon(canvas: Canvas, x: Int, y: Int) {

        icon?.let { bitmap ->

            canvas.save()

            canvas.translate(x.toFloat(), y.toFloat())

            canvas.drawBitmap(bitmap, 0f, 0f, paint)

            canvas.restore()
        }
    }

    private fun hasNextItem(parent: RecyclerView, view: View): Boolean {

        val position = parent.getChildAdapterPosition(view)

        return position < (parent.adapter?.itemCount ?: 0) - 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        if (hasNextItem(parent, view)) {
            // The gap is the icon width plus a margin on each side, so a 24 px icon with margin 8
            // reserves 40 px.
            outRect.right = (icon?.width ?: 0) + margin * 2
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {

        val childCount = parent.childCount

        for (index in 0 until childCount) {

            val view = parent.getChildAt(index)

            if (hasNextItem(parent, view)) {

                // x is one margin past the child's right edge, which centres the icon in the gap.
                // y is the fixed verticalOffset and does not depend on the child's top.
                drawIcon(canvas, view.right + margin, verticalOffset)
            }
        }
    }
}
