/*
 * Two card flags, both false unless the caller sets them.
 */
package viewdata

data class CardViewData(
    val inBlackList: Boolean = false,
    val isSocial: Boolean = false
)
