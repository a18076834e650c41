/*
 * Parcelable stop whose secondName and description are backed by title and subtitle, and which
 * also carries a count and a list of ids. Equality and hashing cover all five fields. The layout
 * written by writeToParcel is read back by StopCreator field by field in the same order, so the
 * two must change together.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

class Stop(
    override val name: String,
    private val title: String,
    private val subtitle: String?,
    private val count: Int,
    private val ids: List<Long>
) : Place {

    override val secondName: String
        get() = title

    override val description: String?
        get() = subtitle

    override fun describeContents(): Int {
        return 0
    }

    fun getIds(): List<Long> {
        return ids
    }

    fun getCount(): Int {
        return count
    }

    override fun toString(): String {
        return name
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Stop) return false
        if (name != other.name) return false
        if (title != other.title) return false
        if (subtitle != other.subtitle) return false
        if (count != other.count) return false
        if (ids != other.ids) return false
        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        result = 31 * result + count
        result = 31 * result + ids.hashCode()
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeInt(count)
        // The list goes out as its size and then each id, so ids [4, 9] become 2, 4, 9; the size
        // has to come first so the reader knows how many longs to take.
        parcel.writeInt(ids.size)
        ids.forEach { parcel.writeLong(it) }
    }

    class StopCreator : Parcelable.Creator<Stop> {
        override fun createFromParcel(parcel: Parcel): Stop {
            val name = parcel.readString()!!
            val title = parcel.readString()!!
            // Subtitle is read without !! because it may have been written as null.
            val subtitle = parcel.readString()
            val count = parcel.readInt()
            val size = parcel.readInt()
            // Presizing with the written count avoids regrowth, and a count of 0 yields an empty
            // list.
            val list = ArrayList<Long>(size)
            for (index in 0 until size) {
                list.add(parcel.readLong())
            }

            return Stop(name, title, subtitle, count, list)
        }

        override fun newArray(size: Int): Array<Stop?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = StopCreator()
    }

}
