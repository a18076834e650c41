/*
 * Date field built on CleanableEditText that opens a DatePickerDialog instead of accepting typed
 * text. A picked date goes through notifyDateChanged, which stores it in date (whose setter writes
 * the formatted text) and then calls dateChangeListener. Clearing runs the same path with null.
 */
package ru.dalrenex.core.ui

import android.app.DatePickerDialog
import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.widget.DatePicker
import app.util3.formatDotted
import ru.dalrenex.core.R.id as IdRes
import java.util.Calendar
import java.util.Date

class DateChooserView(context: Context, attrs: AttributeSet?) : CleanableEditText(context, attrs) {

    private val valueText: EditTextV2
        get() = findViewById(IdRes.value_text)

    var dateChangeListener: ((date: Date?) -> Unit)? = null
    /**
     * Setter writes the text with formatDotted, so the visible text follows every assignment.
     */
    var date: Date? = null
        set(value) {
            field = value
            valueText.setText(value.formatDotted())
        }

    init {

        // Blocks focus so no keyboard appears. The click listener set below makes the view
        // clickable again, so a tap opens the picker.
        valueText.isClickable = false
        valueText.isLongClickable = false
        valueText.isFocusable = false
        valueText.isFocusableInTouchMode = false
        valueText.inputType = InputType.TYPE_TEXT_FLAG_CAP_WORDS
        valueText.setOnClickListener { onDateClicked(it) }
    }


    private fun createDateSetListener(calendar: Calendar): DatePickerDialog.OnDateSetListener {
        return DatePickerDialog.OnDateSetListener { view: DatePicker, year: Int, month: Int, day: Int ->
            onDateSet(calendar, view, year, month, day)

        }
    }


    /**
     * Only year, month and day are replaced; the time of day stays as it was in the calendar.
     */
    private fun onDateSet(calendar: Calendar, view: DatePicker, year: Int, month: Int, day: Int) {
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, day)

        notifyDateChanged(calendar.time)
    }


    private fun notifyDateChanged(date: Date?) {
        this.date = date
        dateChangeListener?.invoke(date)
    }

    private fun onDateClicked(view: View) {
        showDatePicker()
    }


    private fun showDatePicker() {
        val calendar = Calendar.getInstance()
        // With no date set, the picker opens in 1990 on today's month and day.
        if (date != null) {
            calendar.time = date
        } else {
            calendar.set(Calendar.YEAR, 1990)
        }

        val dateSetListener = createDateSetListener(calendar)
        val dialog = DatePickerDialog(context, dateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH))

        // only dates up to yesterday can be picked
        dialog.datePicker.maxDate = System.currentTimeMillis() - 24 * 3600 * 1000
        dialog.show()
    }


    /**
     * Clears the text first, then resets date to null and notifies the listener.
     */
    override fun clear() {
        super.clear()
        notifyDateChanged(null)
    }
}
