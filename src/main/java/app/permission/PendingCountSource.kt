package app.permission

/**
 * The tickets sheet's height arrives through callbacks; setEnabled is the only switch offered.
 */
interface PendingCountSource {
	fun removeSheetHeightListener(callback: (Int) -> Unit)
	fun addSheetHeightListener(callback: (Int) -> Unit)
	fun setEnabled(enabled: Boolean)
}
