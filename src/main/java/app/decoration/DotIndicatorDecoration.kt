package app.decoration

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

/**
 * Класс для отображения индикаторов к горизонтальному [RecyclerView] в виде точек.
 */
class DotIndicatorDecoration(
    @ColorInt private val selectedColor: Int, // Цвет выбранной точки
    @ColorInt private val inactiveColor: Int, // Цвет не выбранной точки
    dotSize: Int // Размер точки
) : RecyclerView.ItemDecoration() {

    companion object {

        /**
         * Read once from system resources and shared by every instance; values are in physical
         * pixels.
         */
        private val density = Resources.getSystem().displayMetrics.density // получаем плотность экрана

    }

    // Величина отступа внизу RecyclerView. В ней будет отображаться индикаторы.
    private val bottomOffset = (16 * density).toInt()

    /**
     * Equals the diameter, so a STROKE circle of radius dotDiameter/2 paints a solid disc twice
     * dotDiameter wide. For example, dotSize 4 at density 2 gives a 16 px disc.
     */
    private val strokeWidth = dotSize * density // Ширина точки

    private val dotDiameter = dotSize * density // Диаметр точки

    /**
     * Twice the diameter; with dotSize 4 at density 2 this is 16 px, so dot centres are 8 + 16 =
     * 24 px apart.
     */
    private val dotSpacing = dotSize * density * 2 // Дистанция между точками

    private val extraOffset = (density * 0) // Сдвиг точки

    private val interpolator: Interpolator = AccelerateDecelerateInterpolator() // Интерполятор для плавного перемещения

    /**
     * One Paint is shared by both draw passes, and each pass sets its own colour before drawing.
     */
    private val paint: Paint = Paint().apply { // Инициализация кисти рисования
        strokeWidth = this@DotIndicatorDecoration.strokeWidth // Задаем ширину точки
        style = Paint.Style.STROKE // Задаем стиль кисти рисования (только линия должна рисоваться)
        isAntiAlias = true // Используем антиалиасинг
    }

    // Добавляем смещение к RecyclerView для индикаторов
    // getItemOffsets вызывается при проходе по всем ViewHolder
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Every item reserves the bottom strip, so in a horizontal list the strip runs under all
        // children.
        super.getItemOffsets(outRect, view, parent, state)

        // Добавляем отступ снизу RecyclerView
        outRect.bottom = bottomOffset
    }

    // Осуществляем отрисовку индикаторов
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)

        val itemCount = parent.adapter?.itemCount ?: 0 // получаем кол-во элементов

        // center horizontally, calculate width and subtract half from center
        val totalLength = dotDiameter * itemCount // Ширина всех диаметров точек
        // The max keeps the padding at 0 instead of negative when there are no items. For 3 items
        // at 8 px diameter and 16 px spacing, the width is 24 + 32 = 56.
        val paddingBetweenItems = max(0, itemCount - 1) * dotSpacing // Ширина всех прокладок между соседними точками
        val indicatorTotalWidth = totalLength + paddingBetweenItems // Ширина всего индикатора
        
        // With width 1080 and a total of 56, this is 512. drawInactiveDots treats this value as
        // the first dot's centre.
        val indicatorStartX = (parent.width - indicatorTotalWidth) / 2f // Стартовая позиция для отрисовки

        // center vertically in the allotted space
        val indicatorPosY = parent.height - bottomOffset / 2f - extraOffset

        // Inactive dots are drawn first so the selected dot paints over its slot.
        drawInactiveDots(c, indicatorStartX, indicatorPosY, itemCount) // Отрисовываем неактивные точки

        // Находим активную точку
        val activePosition = (parent.layoutManager as LinearLayoutManager?)?.findFirstVisibleItemPosition() ?: -1

        // With no visible item only the inactive row is shown.
        if (activePosition == RecyclerView.NO_POSITION) {
            return
        }

        // Находим активный View
        val activeChild = (parent.layoutManager as LinearLayoutManager?)?.findViewByPosition(activePosition)
        // As the first visible child scrolls off the start its left becomes negative, so
        // -left/width goes from 0 towards 1. For example, left -540 with width 1080 gives 0.5.
        val left = activeChild?.left ?: 0
        val width = activeChild?.width ?: 0

        // scroll progress of the active item
        val progress = (left * -1).toFloat() / width

        // Calculate eased progress for more fluid animation
        val interpolatedProgress = interpolator.getInterpolation(progress)

        // Progress is eased before drawing so the dot speeds up and slows down between slots.
        drawSelectedDot(c, indicatorStartX, indicatorPosY, activePosition, interpolatedProgress) // Отрисовываем активную точку
    }

    /**
     * Отрисовка неактивных точек.
     */
    private fun drawInactiveDots(c: Canvas, indicatorStartX: Float, indicatorPosY: Float, itemCount: Int) {

        // use the inactive color
        paint.color = inactiveColor

        // width of item indicator including padding
        val itemWidth = dotDiameter + dotSpacing

        // Each value of start is used as a circle centre, advancing by diameter plus spacing.
        var start = indicatorStartX

        for (i in 0 until itemCount) {
            // draw a dot for every item
            c.drawCircle(start, indicatorPosY, dotDiameter / 2f, paint)

            // move the start position
            start += itemWidth
        }
    }

    /**
     * Отрисовка активной точки.
     */
    private fun drawSelectedDot(c: Canvas, indicatorStartX: Float, indicatorPosY: Float, highlightPosition: Int, progress: Float) {

        // change color to for the highlighted color
        paint.color = selectedColor

        // width of item indicator including padding
        val itemWidth = dotDiameter + dotSpacing

        if (progress == 0f) {
            // just highlight a single item
            c.drawCircle(indicatorStartX + (itemWidth * highlightPosition), indicatorPosY, dotDiameter / 2f, paint)
        } else {
            // calculate partial highlight
            val highlightStart = indicatorStartX + itemWidth * highlightPosition
            // The total shift is (dotDiameter + dotSpacing) * progress, so at progress 1 the dot
            // reaches the next slot. With 8 + 16 and progress 0.5 it moves 12 px.
            val partialLength = dotDiameter * progress

            // draw the shifted highlight
            c.drawCircle(highlightStart + partialLength + (dotSpacing * progress),
                indicatorPosY,
                dotDiameter / 2f,
                paint)
        }
    }
}
