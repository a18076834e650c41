/*
 * Pairs a title string resource with its selection state for display.
 */
package app.subscribe

import androidx.annotation.StringRes

data class SubscribeViewData(@StringRes val titleResId: Int, val selected: Boolean)
