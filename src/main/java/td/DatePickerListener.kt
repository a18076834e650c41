package td

/**
 * The date picked in a DatePickerDialogWrapper; month counts from 0 (January) as in DatePicker.
 */
interface DatePickerListener {
    fun onDateSet(year: Int, month: Int, day: Int)
}
