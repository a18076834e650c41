/*
 * Partner summary whose fields default to empty strings instead of null.
 */
package partner

data class PartnerViewData(
    val title: String = "",
    val logoUrl: String = "",
    val address: String = "",
    val bonus: String = ""
)
