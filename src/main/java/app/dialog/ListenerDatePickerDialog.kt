/*
 * Subclasses the platform date picker dialog, handing the base class a null listener; onClick then
 * calls this class's own listener with the year, month and day read from the picker at that
 * moment.
 */
package app.dialog

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.widget.DatePicker

/**
 * Date picker dialog that reports the picked date only when the positive button is pressed.
 */

open class ListenerDatePickerDialog constructor(
        context: Context,
        listener: OnDateSetListener,
        year: Int,
        month: Int,
        day: Int) :
        DatePickerDialog(context, null, year, month, day) {

    private val dateSetListener: OnDateSetListener? = listener

    override fun onClick(dialog: DialogInterface, which: Int) {
        super.onClick(dialog, which)
        if (which == DialogInterface.BUTTON_POSITIVE && dateSetListener != null) {
            dateSetListener.onDateSet(datePicker, datePicker.year, datePicker.month, datePicker.dayOfMonth)
        }
    }
}
