/*
 * Pairs a screen with a request code, defaulting to a plain start.
 */
package app.nav

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ScreenLaunchData(val screen: Screen<*>, val requestCode: Int = -1) : Parcelable
