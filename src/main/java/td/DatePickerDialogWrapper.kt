/*
 * Wraps a platform DatePickerDialog so that callers set the start date and the bounds as
 * LocalDate, while the picked date comes back through DatePickerListener. create builds the dialog
 * already on the given date, and the setters narrow its range and week layout before show is
 * called.
 */
package td

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import java.util.Calendar
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

/**
 * A date picker dialog that works with LocalDate and reports the picked date to a DatePickerListener.
 */
class DatePickerDialogWrapper private constructor(private val dialog: DatePickerDialog) {

    /**
     * day counts from 0 = Monday to 6 = Sunday.
     */
    fun setFirstDayOfWeek(day: Int) {
        // Maps the 0 = Monday scale onto Calendar, where SUNDAY is 1: Monday 0 gives (0+1)%7+1 = 2
        // = MONDAY, and Sunday 6 gives 7%7+1 = 1 = SUNDAY.
        dialog.datePicker.firstDayOfWeek = (day + 1) % 7 + Calendar.SUNDAY
    }

    fun setMinYear(year: Int) {
        // The lower bound is midnight of 1 January of that year in the device's time zone, given
        // to the picker as epoch milliseconds.
        dialog.datePicker.minDate = LocalDate.of(year, 1, 1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
    }

    fun setMaxDate(date: LocalDate) {
        dialog.datePicker.maxDate = date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
    }

    fun setOnDismissListener(listener: (DialogInterface) -> Unit) {
        dialog.setOnDismissListener(listener)
    }

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()

    companion object {
        fun create(context: Context, date: LocalDate, listener: DatePickerListener, themeRes: Int): DatePickerDialogWrapper {
            // The month is passed as monthValue − 1 because the dialog counts months from 0, and
            // the listener gets the dialog's year, 0-based month and day unchanged.
            val dialog = DatePickerDialog(
                context,
                themeRes,
                { _, year, month, day -> listener.onDateSet(year, month, day) },
                date.year,
                date.monthValue - 1,
                date.dayOfMonth
            )
            return DatePickerDialogWrapper(dialog)
        }
    }
}
