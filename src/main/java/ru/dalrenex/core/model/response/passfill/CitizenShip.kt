/*
 * Stores a citizenship entry as a Realm object keyed by id, which Gson fills from citizenship_id,
 * and passes it between Android components as a Parcelable. Equality and hash use only the id, so
 * two entries with the same id but different titles count as equal.
 */
package ru.dalrenex.core.model.response.passfill

import android.os.Parcel
import android.os.Parcelable
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import com.google.gson.annotations.SerializedName

open class CitizenShip(

    @PrimaryKey
    @SerializedName("citizenship_id") var id: Long = 0,
    var title: String? = null,
    var iso3166: String? = null,
    var iso: String? = null

) : RealmObject(), Parcelable {

    override fun equals(other: Any?): Boolean {
        return other is CitizenShip && this.id == other.id
    }

    override fun hashCode(): Int {
        return this.id.hashCode()
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<CitizenShip> = object : Parcelable.Creator<CitizenShip> {
            // Reads the id, title, iso3166 and iso values in the same order that writeToParcel
            // writes them. Changing the order on either side would move values into the wrong
            // fields.
            override fun createFromParcel(source: Parcel): CitizenShip {
                return CitizenShip(
                    source.readLong(),
                    source.readString(),
                    source.readString(),
                    source.readString()
                )
            }

            override fun newArray(size: Int): Array<CitizenShip?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(this.id)
        out.writeString(this.title)
        out.writeString(this.iso3166)
        out.writeString(this.iso)
    }

}
