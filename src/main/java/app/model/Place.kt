/*
 * Common parcelable shape for places: a name, a second name and an optional description.
 */
package app.model

import android.os.Parcelable

interface Place : Parcelable {

    val name: String

    val secondName: String

    val description: String?
}
