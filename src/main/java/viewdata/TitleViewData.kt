/*
 * A title string resource, an icon resource and an optional card number.
 */
package viewdata

import androidx.annotation.StringRes

data class TitleViewData(
    @StringRes val titleRes: Int,
    val iconRes: Int,
    val cardNumber: String?
)
