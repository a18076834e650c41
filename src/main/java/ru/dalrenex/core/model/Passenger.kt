/*
 * Stores a passenger's name parts, citizenship, document and birth date as a Realm object keyed by
 * id, and also makes it a Parcelable. A new instance gets a random UUID as its id unless one is
 * passed in. writeToParcel writes the fields in the same order as the positional constructor
 * arguments that CREATOR reads back.
 */
package ru.dalrenex.core.model

import android.os.Parcel
import android.os.Parcelable
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date
import java.util.UUID
import ru.dalrenex.core.model.response.passfill.CitizenShip
import ru.dalrenex.core.model.response.passfill.DocType

open class Passenger(

        @PrimaryKey
        open var id: String = UUID.randomUUID().toString(),

        open var name: String = "",

        open var lastName: String = "",

        open var secondName: String = "",

        open var citizenShip: CitizenShip? = null,

        open var docType: DocType? = null,

        open var docValue: String = "",

        open var birth: Date? = null,

        open var gender: Int = GENDER_NONE

): RealmObject(), Parcelable {

    /**
     * Joins the last, first and second names with single spaces, so empty parts leave extra
     * spaces. For example, lastName "X", name "Y" and an empty secondName give "X Y " with a
     * trailing space.
     */
    val fullName: String
        get() = "$lastName $name $secondName"

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(lastName)
        dest.writeString(secondName)
        dest.writeParcelable(citizenShip, flags)
        dest.writeParcelable(docType, flags)
        dest.writeString(docValue)
        // birth may be null, and it is written as a Serializable so the creator can cast it back
        // to Date?.
        dest.writeSerializable(birth)
        dest.writeInt(gender)
    }

    companion object {

        /**
         * GENDER_NONE is the constructor default and marks a gender that has not been set.
         */
        const val GENDER_NONE = -1
        const val GENDER_FEMALE = 0
        const val GENDER_MALE = 1

        @JvmField
        val CREATOR = object : Parcelable.Creator<Passenger> {

            // Arguments are read in writeToParcel's order. The four leading strings and docValue
            // are asserted non-null, while citizenship, document type and birth may come back
            // null.
            override fun createFromParcel(source: Parcel): Passenger = Passenger(
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readParcelable(Passenger::class.java.classLoader),
                    source.readParcelable(Passenger::class.java.classLoader),
                    source.readString()!!,
                    source.readSerializable() as Date?,
                    source.readInt()
            )

            override fun newArray(size: Int): Array<Passenger?> = arrayOfNulls(size)

        }

    }

}
