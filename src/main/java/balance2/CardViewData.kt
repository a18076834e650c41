/*
 * Immutable data for one card row: identity, number, icon, optional amount spans and blocked flag.
 */
package balance2

import android.text.Spanned

data class CardViewData(
        val id: String,
        val number: String,
        val iconRes: Int,
        val cashAmountSpan: Spanned?,
        val passAmountSpan: Spanned?,
        val isBlocked: Boolean
)
