/*
 * Partner summary for a map, where any field may be null.
 */
package partner

data class PartnerMapViewData(
    val title: String?,
    val logoUrl: String?,
    val address: String?,
    val bonus: String?
)
