/*
 * Seat map view for a bus that builds 56 seat views in code and positions each one relative to the
 * previously added view. Seats start disabled. setAvailableSeats enables the seats in its list,
 * setSelectedSeats marks seats as selected, and a click reports the seat number through
 * selectListener.
 */
package ru.dalrenex.core.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import ru.dalrenex.core.R.dimen as DimenRes
import ru.dalrenex.core.R.id as IdRes
import ru.dalrenex.core.R.layout as LayoutRes

class BusView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs), View.OnClickListener {

    private val seatSpacing: Int = resources.getDimensionPixelSize(DimenRes.bus_seat_spacing)
    /**
     * Gets the clicked view and its seat number, read back from the view's tag.
     */
    var selectListener: ((View, seatNumber: Int) -> Unit)? = null

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(LayoutRes.bus_view, this)
        // 14 columns of 4 seats, each seat positioned relative to the previously added one
        var prevId = IdRes.seatAnchor
        (0..13).forEach { colId ->
            (4 downTo 1).forEach { rowId ->
                val view: View = createSeatView(inflater, rowId, colId, prevId)
                prevId = view.id
            }
        }
    }


    private fun createSeatView(inflater: LayoutInflater, rowId: Int, colId: Int, anchorPrevId: Int): View {
        // Seat numbers run 1..56 without gaps; for example colId 2 and rowId 3 give 3 + 2*4 = 11.
        val seatNumber = rowId + colId * 4

        val view = inflater.inflate(LayoutRes.seat_item, this, false)
        // Offsets the id so that each seat has a distinct id that the next seat can anchor to.
        view.id = 1000000 + seatNumber
        view.setOnClickListener(this)
        view.tag = seatNumber
        view.findViewById<TextView>(IdRes.seatNumber).text = seatNumber.toString()
        view.isEnabled = false

        positionSeat(view, rowId, anchorPrevId)

        addView(view)

        return view
    }


    private fun positionSeat(view: View, rowId: Int, anchorPrevId: Int) {
        val lp = view.layoutParams as RelativeLayout.LayoutParams

        // Row 4 is the first seat of each group of four and goes below the previous group's last
        // seat. The other three seats follow to its right, top-aligned, so each colId forms one
        // horizontal line of four.
        if (rowId == 4) {
            lp.addRule(RelativeLayout.BELOW, anchorPrevId)
        } else {
            lp.addRule(RelativeLayout.RIGHT_OF, anchorPrevId)
            lp.addRule(RelativeLayout.ALIGN_TOP, anchorPrevId)
        }

        // The extra left margin on row 2 opens a gap between seats 3 and 2 of every line.
        if (rowId == 2) {
            lp.setMargins(seatSpacing, 0, 0, 0)
        }
    }


    override fun onClick(v: View) {
        selectListener?.invoke(v, v.tag.toString().toInt())
    }


    fun setAvailableSeats(availableSeats: List<Int>) {
        val childCount = this.childCount
        // Starts at index 1, so the first child is left untouched; every later child must hold an
        // integer seat tag.
        for (i in 1 until childCount) {
            val child = this.getChildAt(i)
            child.isEnabled = availableSeats.contains(child.tag.toString().toInt())
        }
    }


    fun setSelectedSeats(selectedSeats: List<Int>) {
        val childCount: Int = this.childCount

        for (i in 1 until childCount) {
            val child: View = this.getChildAt(i)
            // Only sets seats to selected; a seat selected earlier stays selected even when it is
            // missing from the new list.
            if (selectedSeats.contains(child.tag.toString().toInt())) {
                child.isSelected = true
            }
        }
    }
}
