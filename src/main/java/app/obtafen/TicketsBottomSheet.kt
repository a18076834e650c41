/*
 * Puts a touch listener on the tickets pager's inner RecyclerView. For each move, it decides
 * whether the event goes to the bottom sheet behavior or stays with the list. The down position
 * and the last seen position are kept across events in the listener's fields. A move goes to the
 * sheet when its step is at least as vertical as horizontal and its vertical travel since the down
 * exceeds the threshold.
 */
package app.obtafen

import android.annotation.SuppressLint
import android.content.res.Resources
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import ru.lorririx.volga.R.id as ViewIds
import ru.lorririx.volga.ui.root.ticketbottomsheet.TicketsBottomSheetView

// Mostly vertical drags on the tickets pager are handed to the bottom sheet behavior.
@SuppressLint("ClickableViewAccessibility")
fun TicketsBottomSheetView.enforceSingleHorizontalScrollDirection() {
    val pager = findViewById<ViewPager2>(ViewIds.ticketsViewPager)
    // The pager's first child is taken as its internal RecyclerView; the cast throws if it is not
    // one.
    val recyclerView = (pager[0] as RecyclerView)
    val height = Resources.getSystem().displayMetrics.heightPixels
    // One twentieth of the screen height, measured on the whole display: a 2000 px tall screen
    // gives a 100 px threshold.
    val touchSlop = height / 20

    recyclerView.setOnTouchListener(object : View.OnTouchListener {
        private var lastX: Float = 0.toFloat()
        private var lastY: Float = 0.toFloat()
        internal var initialX: Float = 0.toFloat()
        private var initialY: Float = 0.toFloat()

        override fun onTouch(v: View, ev: MotionEvent): Boolean {
            if (ev.action == MotionEvent.ACTION_DOWN) {
                initialX = ev.x
                initialY = ev.y
            }

            var dispatched = false
            if (ev.action == MotionEvent.ACTION_MOVE) {
                val x = ev.x
                val y = ev.y
                val dx = x - lastX
                val xAbs = if (dx < 0) -dx else dx
                val dy = y - lastY
                val yAbs = if (dy < 0) -dy else dy
                val initialDy = y - initialY
                val initialDyAbs = if (initialDy < 0) -initialDy else initialDy
                lastX = x
                lastY = y
                // With a 100 px threshold: a step of dx 3, dy 5 after 120 px of vertical travel
                // goes to the sheet. A step of dx 6, dy 5 stays with the list. Equal steps go to
                // the sheet.
                dispatched = xAbs <= yAbs && initialDyAbs > touchSlop
            }
            // Down, up and non-qualifying moves go to the list's own onTouchEvent. The returned
            // flag tells the system whether the event was handled.
            return if (dispatched) {
                // The sheet's parent must be a CoordinatorLayout, or this cast throws.
                behavior.onTouchEvent(
                    parent as CoordinatorLayout,
                    this@enforceSingleHorizontalScrollDirection,
                    ev
                )
            } else {
                v.onTouchEvent(ev)
            }
        }
    })
}
