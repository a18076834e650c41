/*
 * Display fields for one operation; receipt URL and date may be null.
 */
package viewdata

import java.util.Date

data class OperationViewData(
    val title: String,
    val amountSpan: CharSequence,
    val receiptUrl: String?,
    val date: Date?
)
