/*
 * Immutable record handed to each performer's track call; label accepts any type.
 */
package analytics

data class AnalyticEvent(
    val category: String,
    val action: String,
    val label: Any,
    val deviceId: String
)
