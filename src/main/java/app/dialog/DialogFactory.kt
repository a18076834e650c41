/*
 * Opens a themed date picker clamped to a minimum date that reports the picked day through
 * optional callbacks, and builds message and confirmation dialogs whose texts the builders pack
 * into fragment arguments under the keys MessageDialog and ConfirmDialog read back. showFragment
 * adds any dialog fragment under a tag, replacing an existing one by default.
 */
package app.dialog

import android.app.DatePickerDialog
import android.app.DatePickerDialog.OnDateSetListener
import android.content.Context
import android.content.DialogInterface
import android.content.DialogInterface.OnDismissListener
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import java.util.Calendar
import ru.lorririx.volga.R

class DialogFactory {

    companion object {

        private fun createDatePicker(
                context: Context,
                calendar: Calendar,
                minDateInMillis: Long,
                dateSetListener: OnDateSetListener): DatePickerDialog {
            val ctx = ContextThemeWrapper(context, R.style.AppTheme)
            // Moves the initial date up to minDateInMillis when earlier; this clamp uses the exact
            // minimum time, while the picker limit below uses its start of day.
            calendar.timeInMillis = Math.max(calendar.timeInMillis, minDateInMillis)
            val result = WrappedDatePickerDialog(ctx, dateSetListener, calendar, ctx, dateSetListener,
                    calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
            // A minimum of 0 or less leaves the picker unbounded below.
            if (minDateInMillis > 0) {
                val minDate = Calendar.getInstance()
                minDate.timeInMillis = minDateInMillis
                // Truncating to 00:00 in the default time zone makes the limit cover the whole
                // minimum day, e.g. a minimum at 15:30 becomes 00:00 of that day.
                with(minDate) {
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }

                result.datePicker.minDate = minDate.timeInMillis
            }
            result.datePicker.calendarViewShown = false
            return result
        }

        fun showFragment(
                dialog: DialogFragment,
                tag: String,
                targetCode: Int,
                fm: FragmentManager,
                replace: Boolean = true) {
            val tx = fm.beginTransaction()
            // With replace false and a fragment already under the tag, nothing is added and the
            // opened transaction is never committed.
            val d = fm.findFragmentByTag(tag) as DialogFragment?
            if (d == null || replace) {
                d?.let { tx.remove(it) }
                // Records targetCode as the request code without a target fragment.
                dialog.setTargetFragment(null, targetCode)
                tx.add(dialog, tag)
                tx.commit()
            }
        }

        fun showDatePicker(
                context: Context,
                prevDate: Long,
                minDate: Long = System.currentTimeMillis(),
                onDateSelected: ((Long) -> Unit)? = null,
                onDismissed: (() -> Unit)? = null) {
            val date = Calendar.getInstance()
            // Long.MIN_VALUE means no previous date and leaves the calendar at the current time;
            // otherwise prevDate is raised to minDate, e.g. a prevDate one day before minDate
            // opens on minDate.
            if (prevDate > Long.MIN_VALUE) {
                date.timeInMillis = Math.max(prevDate, minDate)
            }
            // The listener holds this same Calendar, so picking a date overwrites the instance
            // that set the initial date.
            val dialog = createDatePicker(context, date, minDate, DateSetCallbackListener(date, onDateSelected))
            dialog.setOnDismissListener(DismissCallbackListener(onDismissed))
            dialog.show()
        }

        private class DateSetCallbackListener(
                private val calendar: Calendar,
                private val onDateSelected: ((Long) -> Unit)? = null) : OnDateSetListener {
            override fun onDateSet(
                    view: DatePicker?,
                    year: Int,
                    month: Int,
                    dayOfMonth: Int) {
                // Month is zero-based as DatePicker reports it; hour, minute and second are zeroed
                // before the time in milliseconds goes to the callback.
                calendar.set(year, month, dayOfMonth, 0, 0, 0)
                onDateSelected?.invoke(calendar.timeInMillis)
            }
        }

        private class DismissCallbackListener(private val onDismissed: (() -> Unit)? = null) : OnDismissListener {
            /**
             * Fires on every dismissal, whether or not a date was set before it.
             */
            override fun onDismiss(dialog: DialogInterface?) {
                onDismissed?.invoke()
            }
        }

        private class WrappedDatePickerDialog(
                context: Context,
                listener: OnDateSetListener,
                calendar: Calendar,
                themeContext: Context,
                onDateSetListener: OnDateSetListener,
                year: Int,
                month: Int,
                day: Int
        ) : ListenerDatePickerDialog(themeContext, onDateSetListener, year, month, day)

    }

    /*
     * Dialog construction
     */

    abstract class DialogBuilder<T : DialogBuilder<T>> {

        /**
         * Strings and resource ids are kept apart; the reading dialog prefers a resource id above
         * 0 over the string.
         */
        private var title: String? = null
        private var message: String? = null

        private var titleRes: Int = 0
        private var messageRes: Int = 0

        private var arguments: Bundle? = null

        /**
         * Each setter returns this cast to the concrete builder type T, so calls chain without
         * losing the subclass type.
         */
        fun setTitle(title: String?): T {
            this.title = title
            @Suppress("UNCHECKED_CAST")
            return this as T
        }

        fun setTitleRes(titleRes: Int): T {
            this.titleRes = titleRes
            @Suppress("UNCHECKED_CAST")
            return this as T
        }

        fun setMessage(message: String?): T {
            this.message = message
            @Suppress("UNCHECKED_CAST")
            return this as T
        }

        fun setMessageRes(messageRes: Int): T {
            this.messageRes = messageRes
            @Suppress("UNCHECKED_CAST")
            return this as T
        }

        private var okButtonText: String? = null
        private var cancelButtonText: String? = null

        private var okButtonRes: Int = 0
        private var cancelButtonRes: Int = 0

        fun setOkButtonRes(ok: Int): T {
            okButtonRes = ok
            @Suppress("UNCHECKED_CAST")
            return this as T
        }

        fun setCancelButtonRes(cancel: Int): T {
            cancelButtonRes = cancel
            @Suppress("UNCHECKED_CAST")
            return this as T
        }

        fun build(): DialogFragment {
            val dialog = createDialog()
            dialog.arguments = buildArguments()
            return dialog
        }

        protected abstract fun createDialog(): DialogFragment

        private fun buildArguments(): Bundle {
            // Every key is written on each build, storing null strings and zero ids for values
            // never set, which the dialog treats as absent.
            val result = arguments ?: Bundle()
            result.putString("extra_title", title)
            result.putString("extra_message", message)
            result.putString("extra_ok_btn", okButtonText)
            result.putString("extra_cancel_btn", cancelButtonText)

            result.putInt("extra_title_res", titleRes)
            result.putInt("extra_message_res", messageRes)

            result.putInt("extra_ok_btn_res", okButtonRes)
            result.putInt("extra_cancel_btn_res", cancelButtonRes)
            return result
        }

        fun show(fragmentManager: FragmentManager, request: Int) {
            // One fixed tag with replace on means a dialog shown from any builder removes one
            // still showing from an earlier call.
            DialogFactory.showFragment(build(), "confirmation_dialog_tag", request, fragmentManager)
        }
    }

    class MessageDialogBuilder : DialogBuilder<MessageDialogBuilder>() {
        override fun createDialog(): DialogFragment = MessageDialog()
    }

    class ConfirmDialogBuilder : DialogBuilder<ConfirmDialogBuilder>() {
        override fun createDialog(): DialogFragment = ConfirmDialog()
    }
}
