/*
 * Carries one news entry between Android components as a Parcelable. Title and preview are
 * required, while the picture, body, link and date are optional.
 */
package ru.lorririx.volga.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class NewsItem(
    val title: String,
    val pictureUrl: String?,
    val preview: String,
    val body: String?,
    val bodyUrl: String?,
    val date: Date?) : Parcelable {
  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<NewsItem> = object : Parcelable.Creator<NewsItem> {
        override fun createFromParcel(source: Parcel): NewsItem = with (source) {
            // Reads the values in write order. The !! on title and preview throws if they were
            // parcelled as null, and the date comes back through Java serialization and may be
            // null.
            NewsItem(
                    readString()!!,
                    readString(),
                    readString()!!,
                    readString(),
                    readString(),
                    readSerializable() as Date?
            )
        }

        override fun newArray(size: Int): Array<NewsItem?> = arrayOfNulls(size)
    }
  }
  override fun describeContents() = 0
  override fun writeToParcel(dest: Parcel, flags: Int) = with (dest) {
    writeString(title)
    writeString(pictureUrl)
    writeString(preview)
    writeString(body)
    writeString(bodyUrl)
    writeSerializable(date)
  }
}
