/*
 * Holds an amount's display fields, and only title must be passed explicitly.
 */
package viewdata

import android.text.Spannable

data class AmountViewData(
    val iconRes: Int? = null,
    val title: String?,
    val amount: Spannable? = null,
    val estimateStr: String? = null,
    val active: Boolean = true
)
