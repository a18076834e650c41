/*
 * Holds everything a partner details view shows, with bonus kept as styled text and
 * certificatesLink as the only nullable string.
 */
package partner

import android.text.Spannable

data class PartnerInfoViewData(
    val photoUrl: String = "",
    val title: String = "",
    val logoUrl: String = "",
    val bonus: Spannable? = null,
    val actions: Boolean = false,
    val description: String = "",
    val addresses: List<PartnerAddress> = emptyList(),
    val siteUrl: String = "",
    val phone: String = "",
    val juristicInfo: String = "",
    val certificatesLink: String? = null
) {
    /**
     * One titled group of address lines.
     */
    class PartnerAddress(val title: String, val list: List<String>)
}
