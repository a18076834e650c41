/*
 * Parcelable beacon identifier made of a uuid plus major and minor numbers.
 */
package ru.lorririx.volga.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Beacon(val uuid: String = "",
                  val major: Int = 0,
                  val minor: Int = 0) : Parcelable
