/*
 * Draws a row of filled dots near the bottom of a RecyclerView, one dot per adapter item. The dot
 * for the first completely visible item is drawn in the selected colour. Dot centres are computed
 * and cached on the first draw and never recomputed afterwards. When hideWhenSingle is set and
 * there is at most one item, nothing is drawn.
 */
package app.decoration

import android.graphics.Canvas
import android.graphics.Paint
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ScrollDotsDecoration(
        normalColor: Int,
        selectedColor: Int,
        radius: Int,
        spacing: Int,
        private val hideWhenSingle: Boolean
) : RecyclerView.ItemDecoration() {

    private val normalPaint = Paint().apply {
        style = Paint.Style.FILL
        color = normalColor
    }

    private val selectedPaint = Paint().apply {
        style = Paint.Style.FILL
        color = selectedColor
    }

    private val dotCenters = mutableListOf<Pair<Float, Float>>()

    private var selectedPosition: Int = 0

    private val dotRadius = radius.toFloat()

    private val dotSpacing = spacing.toFloat()

    private var initialized = false

    private fun drawDot(canvas: Canvas, x: Float, y: Float, selected: Boolean) {

        val paint = if (selected) selectedPaint else normalPaint

        canvas.drawCircle(x, y, dotRadius, paint)
    }

    private fun computeDotCenters(view: RecyclerView) {

        initialized = true

        val step = 2 * dotRadius + 2 * dotSpacing

        val dotCount = view.adapter?.itemCount ?: 0

        // Example: 3 dots, radius 4, spacing 6 and width 300 give a step of 20. x starts at 150 −
        // 30 + 10 = 130, so the centres are 130, 150 and 170.
        var currentX = view.width / 2 - dotCount * step / 2 + dotRadius + dotSpacing

        // The centre sits three radii above the bottom edge.
        val currentY = view.height - dotRadius * 6 / 2f

        for (index in 0 until dotCount) {

            dotCenters.add(currentX to currentY)

            currentX += step
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {

        if (hideWhenSingle && ((parent.adapter?.itemCount ?: 0) <= 1)) {
            return
        }

        if (!initialized) {
            computeDotCenters(parent)
        }

        if (parent.adapter == null) {
            return
        }

        val layoutManager = parent.layoutManager as LinearLayoutManager

        val position = layoutManager.findFirstCompletelyVisibleItemPosition()

        // A negative result, returned when no item is fully visible, keeps the previous selection.
        if (position >= 0) {
            selectedPosition = position
        }


        dotCenters.forEachIndexed { index, point ->

            drawDot(canvas, point.first, point.second, selectedPosition == index)
        }
    }
}
