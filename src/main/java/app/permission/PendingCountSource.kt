package app.permission

/**
 * Counts arrive through callbacks; setEnabled is the only switch offered.
 */
interface PendingCountSource {
	fun observePendingCount(callback: (Int) -> Unit)
	fun observeUnreadCount(callback: (Int) -> Unit)
	fun setEnabled(enabled: Boolean)
}
