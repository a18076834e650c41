/*
 * Holds one passenger's entry on a ticket: personal and document details, seat, gender, fare and
 * baggage tariffs, privilege and extra strings. It is stored through Realm and passed between
 * Android components as a Parcelable. The passenger property converts to and from a standalone
 * Passenger, carrying only identity fields and leaving seat, tariffs and privilege data on this
 * record. writeToParcel and Creator share a fixed field order, so any added or reordered field
 * must be changed in both.
 */
package ru.dalrenex.core.model

import android.os.Parcel
import android.os.Parcelable
import io.realm.RealmObject
import java.util.Date
import ru.dalrenex.core.model.response.passfill.CitizenShip
import ru.dalrenex.core.model.response.passfill.DocType

open class PassengerTicketData(
    open var id: Int = 0,

    open var passengerId: String? = null,

    open var name: String = "",

    open var lastName: String = "",

    open var secondName: String = "",

    open var citizenShip: CitizenShip? = null,

    open var docType: DocType? = null,

    open var docValue: String = "",

    open var birth: Date? = null,

    open var seat: Int = UserData.EMPTY_SEAT.toInt(),

    open var gender: Int = -1,

    open var tariff: Tariff? = null,

    open var baggageTariff: Tariff? = null,

    open var privilege: Privilege? = null,

    open var privilegeDoc: String? = null,

    open var privilegeBarCode: String? = null,

    open var covidPass: String? = null

) :  RealmObject(),
    Parcelable {

    /**
     * Trims each part, joins last name, first name and second name with single spaces, then trims
     * the whole, so lastName "A", name "B" and an empty secondName give "A B" with no trailing
     * space.
     */
    val fullName: String
        get() = "${lastName.trim()} ${name.trim()} ${secondName.trim()}".trim()

    /**
     * The getter builds a new Passenger on every read, so changing the returned object does not
     * change this record; passengerId replaces the Passenger's id only when it is non-null.
     */
    var passenger: Passenger
        get() = Passenger(
            name = name,
            lastName = lastName,
            secondName =  secondName,
            citizenShip = citizenShip,
            docType = docType,
            docValue = docValue,
            birth = birth,
            gender = gender
        ).apply { passengerId?.let { id = it } }
        set(value) {
            // The setter copies identity fields only; this record's own id, seat, tariffs,
            // privilege fields and covidPass keep their values, and passengerId receives the
            // Passenger's id so the getter returns it on the next read.
            passengerId = value.id
            name = value.name
            lastName = value.lastName
            secondName = value.secondName
            citizenShip = value.citizenShip
            docType = value.docType
            docValue = value.docValue
            birth = value.birth
            gender = value.gender
        }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PassengerTicketData> = Creator()
    }

    /**
     * Reads values back in the exact order writeToParcel writes them and passes them positionally
     * to the constructor. The !! on name, lastName, secondName and docValue relies on those
     * properties being non-null Strings when written.
     */
    private class Creator : Parcelable.Creator<PassengerTicketData> {
        override fun createFromParcel(`in`: Parcel): PassengerTicketData {
            return PassengerTicketData(`in`.readInt(), `in`.readString(), `in`.readString()!!,
                    `in`.readString()!!, `in`.readString()!!,
                    `in`.readParcelable(PassengerTicketData::class.java.classLoader),
                    `in`.readParcelable(PassengerTicketData::class.java.classLoader),
                    `in`.readString()!!,
                    `in`.readSerializable() as Date?,
                    `in`.readInt(), `in`.readInt(),
                    `in`.readParcelable(PassengerTicketData::class.java.classLoader),
                    `in`.readParcelable(PassengerTicketData::class.java.classLoader),
                    `in`.readParcelable(PassengerTicketData::class.java.classLoader),
                    `in`.readString(), `in`.readString(), `in`.readString())
        }

        override fun newArray(size: Int): Array<PassengerTicketData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Writes id, passengerId, the three name parts, citizenShip, docType, docValue, birth, seat,
     * gender, both tariffs, privilege and the three optional strings. Nested objects go in as
     * parcelables with the same flags, and birth is written as a Serializable.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(passengerId)
        out.writeString(name)
        out.writeString(lastName)
        out.writeString(secondName)
        out.writeParcelable(citizenShip, flags)
        out.writeParcelable(docType, flags)
        out.writeString(docValue)
        out.writeSerializable(birth)
        out.writeInt(seat)
        out.writeInt(gender)
        out.writeParcelable(tariff, flags)
        out.writeParcelable(baggageTariff, flags)
        out.writeParcelable(privilege, flags)
        out.writeString(privilegeDoc)
        out.writeString(privilegeBarCode)
        out.writeString(covidPass)
    }
}
