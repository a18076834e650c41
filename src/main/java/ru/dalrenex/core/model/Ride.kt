/*
 * Holds one ride segment from the server, with Gson mapping each field from its snake_case JSON
 * key and Realm storing it along with nested tariff and privilege lists. Parcelable lets it pass
 * between Android components: writeToParcel and CREATOR.createFromParcel must handle the fields in
 * the same order. The two RealmLists go through the nested parcelers, and the integer covid flag
 * is read through a Boolean property.
 */
package ru.dalrenex.core.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.android.parcel.Parceler
import io.realm.RealmList
import io.realm.RealmObject
import java.util.Date
import ru.dalrenex.core.model.response.StationInfo
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so the class gets a no-argument constructor for Realm, and it is
 * open because Realm subclasses its model classes.
 */
open class Ride(
    @SerializedName("ride_segment_id")
    open var rideSegmentId: String = "",
    @SerializedName("route_name")
    var routeName: String = "",
    @SerializedName("buy_place_cnt_max")
    var buyPlaceCntMax: Int = 0,
    @SerializedName("can_be_annulated")
    var can_be_annulated: Int = 0,
    @SerializedName("carrier_title")
    var carrierTitle: String? = null,
    @SerializedName("currency_agent_id")
    var currencyAgentId: Int = 0,
    @SerializedName("currency_source_id")
    var currencySourceId: Int = 0,
    @SerializedName("datetime_end")
    var datetimeEnd: Date? = null,
    @SerializedName("datetime_start")
    var datetimeStart: Date? = null,
    @SerializedName("is_relevant")
    var isRelevant: Int = 0,
    @SerializedName("place_cnt")
    var placeCnt: Int = 0,
    @SerializedName("price_agent_fee")
    var priceAgentFee: Float = 0F,
    @SerializedName("price_agent_max")
    var priceAgentMax: Float = 0F,
    @SerializedName("price_source_tariff")
    var priceSourceTariff: Float = 0F,
    @SerializedName("price_unitiki")
    var priceUnitiki: Float = 0F,
    @SerializedName("vendor_id")
    var vendorId: Int = 0,
    @SerializedName("station_start")
    var stationStart: StationInfo? = null,
    @SerializedName("station_end")
    var stationEnd: StationInfo? = null,
    @SerializedName("tariff_list")
    var tariffs: RealmList<Tariff> = RealmList(),
    @SerializedName("is_covid_pass_required")
    internal var covidPassRequired: Int = 0,
    @SerializedName("privilege_list")
    var privileges: RealmList<Privilege> = RealmList()
) : RealmObject(), Parcelable {

    // True only when the raw value equals 1, so 0, 2 or any other number reads as false.
    val isCovidPassRequired: Boolean
        get() = covidPassRequired == COVID_PASS_REQUIRED

    // The parcel holds no file descriptors, so no content flags are reported.
    override fun describeContents(): Int {
        return 0
    }

    // Writes the fields in exactly the order CREATOR reads them back as constructor arguments, so
    // adding, removing or reordering a field here without the same change there shifts every later
    // read onto the wrong value.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(rideSegmentId)
        out.writeString(routeName)
        out.writeInt(buyPlaceCntMax)
        out.writeInt(can_be_annulated)
        out.writeString(carrierTitle)
        out.writeInt(currencyAgentId)
        out.writeInt(currencySourceId)
        // Dates are written as Serializable, so a null start or end time survives the round trip.
        out.writeSerializable(datetimeEnd)
        out.writeSerializable(datetimeStart)
        out.writeInt(isRelevant)
        out.writeInt(placeCnt)
        out.writeFloat(priceAgentFee)
        out.writeFloat(priceAgentMax)
        out.writeFloat(priceSourceTariff)
        out.writeFloat(priceUnitiki)
        out.writeInt(vendorId)
        out.writeParcelable(stationStart, flags)
        out.writeParcelable(stationEnd, flags)
        // The lists sit after the stations and on either side of covidPassRequired, matching the
        // constructor's argument order.
        with(RealmListTariffParceler) { tariffs.write(out, flags) }
        out.writeInt(covidPassRequired)
        with(RealmListPrivilegeParceler) {
            privileges.write(
                out,
                flags
            )
        }
    }

    // Parcels a RealmList of tariffs as a plain list
    object RealmListTariffParceler : Parceler<RealmList<Tariff>> {
        override fun RealmList<Tariff>.write(parcel: Parcel, flags: Int) {
            toArray()
            parcel.writeList(this as List<*>)
        }

        /**
         * Reads back the plain list written by write with Tariff's class loader, then copies it
         * into a new RealmList so the constructor gets the type it expects.
         */
        override fun create(parcel: Parcel): RealmList<Tariff> {
            val tmpList: List<Tariff> =
                parcel.readArrayList(Tariff::class.java.classLoader) as List<Tariff>
            val list = RealmList<Tariff>()
            list.addAll(tmpList)
            return list
        }
    }

    // Parcels a RealmList of privileges as a plain list
    object RealmListPrivilegeParceler : Parceler<RealmList<Privilege>> {
        override fun RealmList<Privilege>.write(parcel: Parcel, flags: Int) {
            toArray()
            parcel.writeList(this as List<*>)
        }

        /**
         * Works like the tariff parceler, with Privilege's class loader for the elements.
         */
        override fun create(parcel: Parcel): RealmList<Privilege> {
            val tmpList: List<Privilege> =
                parcel.readArrayList(Privilege::class.java.classLoader) as List<Privilege>
            val list = RealmList<Privilege>()
            list.addAll(tmpList)
            return list
        }
    }

    companion object {
        private const val COVID_PASS_REQUIRED = 1

        @JvmField
        val CREATOR: Parcelable.Creator<Ride> = object : Parcelable.Creator<Ride> {
            override fun createFromParcel(parcel: Parcel): Ride {
                // The two leading strings use !!, which holds because writeToParcel writes the
                // non-null rideSegmentId and routeName there, and carrierTitle is the first string
                // read that may be null.
                return Ride(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readSerializable() as Date?,
                    parcel.readSerializable() as Date?,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readInt(),
                    parcel.readParcelable<StationInfo>(Ride::class.java.classLoader),
                    parcel.readParcelable<StationInfo>(Ride::class.java.classLoader),
                    RealmListTariffParceler.create(parcel),
                    parcel.readInt(),
                    RealmListPrivilegeParceler.create(parcel)
                )
            }

            // Returns an array of the requested size filled with nulls, as the Creator contract
            // expects.
            override fun newArray(size: Int): Array<Ride?> {
                return arrayOfNulls(size)
            }
        }
    }
}
