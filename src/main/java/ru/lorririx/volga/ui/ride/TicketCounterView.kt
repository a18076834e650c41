/*
 * A compound view holding a ticket count that its plus and minus buttons change by one, kept
 * between 1 and 5. Every change goes through setCurrentCount, which updates the label, reports the
 * value to the callback given to bind, and then enables or disables each button for the new value.
 */
package ru.lorririx.volga.ui.ride

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import kotlinx.android.synthetic.main.ride_ticket_counter_view.view.*
import ru.lorririx.volga.R

class TicketCounterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val MAX_TICKETS_COUNT = 5
        private const val MIN_TICKETS_COUNT = 1
    }

    /**
     * The label and button states are set from this value only by setCurrentCount, never by init.
     */
    private var count = 1

    private var onCountChanged: ((Int) -> Unit)? = null

    val currentCount: Int
        get() = count

    private fun setCurrentCount(value: Int) {
        count = value
        ticketCountLabel.text = count.toString()
        onCountChanged?.invoke(count)
        updateButtons()
    }

    fun bind(
        currentCount: Int,
        countChangedCallback: (Int) -> Unit
    ) {
        // The callback is stored after the count is applied, so the value passed here goes only to
        // a callback from an earlier bind, and the new callback hears only later button presses.
        setCurrentCount(currentCount)
        this.onCountChanged = countChangedCallback
    }

    private fun updateButtons() {
        plusTicketBtn.isEnabled = count < MAX_TICKETS_COUNT
        minusTicketBtn.isEnabled = count > MIN_TICKETS_COUNT
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.ride_ticket_counter_view, this)

        plusTicketBtn.setOnClickListener {
            if (currentCount < MAX_TICKETS_COUNT)
                setCurrentCount(currentCount + 1)
        }
        minusTicketBtn.setOnClickListener {
            if (currentCount > MIN_TICKETS_COUNT)
                setCurrentCount(currentCount - 1)
        }
    }
}
