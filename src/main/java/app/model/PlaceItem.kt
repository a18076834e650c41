/*
 * Immutable parcelable place with a name, address, active flag and coordinates, and value equality
 * over every field. writeToParcel and PlaceItemCreator must keep the same field order, because a
 * Parcel is read back by position.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

class PlaceItem(
    override val name: String,
    override val secondName: String = "",
    private val address: String = "",
    private val isActive: Boolean = false,
    private val latitude: Double = 0.0,
    private val longitude: Double = 0.0,
    override val description: String? = null
) : Parcelable, Place {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Doubles are compared with compareTo, so NaN equals NaN and 0.0 differs from -0.0, which
     * keeps equals consistent with Double.hashCode in hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlaceItem) return false
        if (name != other.name) return false
        if (secondName != other.secondName) return false
        if (address != other.address) return false
        if (isActive != other.isActive) return false
        if (latitude.compareTo(other.latitude) != 0) return false
        if (longitude.compareTo(other.longitude) != 0) return false
        if (description != other.description) return false
        return true
    }

    fun getAddress(): String = address

    fun getLatitude(): Double {
        return latitude
    }

    fun getLongitude(): Double {
        return longitude
    }

    /**
     * Only the name is returned, so two places with different addresses print the same.
     */
    override fun toString(): String {
        return name
    }

    fun isActive(): Boolean = isActive

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + secondName.hashCode()
        result = 31 * result + address.hashCode()
        result = 31 * result + (if (isActive) 1 else 0)
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + (description?.hashCode() ?: 0)
        return result
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(secondName)
        dest.writeString(address)
        // The flag travels as an int: true writes 1, and the reader treats any non-zero value as
        // true.
        dest.writeInt(if (isActive) 1 else 0)
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        dest.writeString(description)
    }

    class PlaceItemCreator : Parcelable.Creator<PlaceItem> {
        override fun createFromParcel(parcel: Parcel): PlaceItem {
            // The first three strings come from non-null fields, so the !! assertions hold for
            // parcels made by writeToParcel; the last string stays nullable to match description.
            return PlaceItem(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PlaceItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = PlaceItemCreator()
    }
}
