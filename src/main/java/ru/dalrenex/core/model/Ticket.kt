/*
 * Describes a sold or booked ticket that Realm persists, that Gson fills from JSON and that
 * Android passes between components as a Parcelable. The status code drives isReturned and isSold,
 * and the companion's hasValidTickets scans a list through isReturned. The nested StationInfo and
 * Tariff objects travel inside the parcel through their own Parcelable implementations, so their
 * CREATORs must be reachable through the class loader given on read. Fields without
 * @SerializedName take their JSON key from the property name.
 */
package ru.dalrenex.core.model

import android.os.Parcel
import android.os.Parcelable
import io.realm.RealmObject
import ru.dalrenex.core.model.response.StationInfo
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Билет
 */
open class Ticket(
    @SerializedName("ticket_id")
    open var id: Long = 0L,

    @SerializedName("baggage_count")
    open var baggageCount: Int = 0,

    @SerializedName("card_identity_id")
    open var cardIdentityId: Long = 0L,

    @SerializedName("card_identity_title")
    open var cardIdentityTitle: String? = "",

    open var birthday: String = "",

    @SerializedName("citizenship_title")
    open var citizenshipTitle: String? = "",

    @SerializedName("datetime_end")
    open var datetimeEnd: Date? = null,

    @SerializedName("datetime_start")
    open var datetimeStart: Date? = null,

    open var gender: Int = -1,

    open var name: String = "",

    @SerializedName("operation_id")
    open var operationId: Long = 0L,

    open var position: Int = 0,

    @SerializedName("operation_hash")
    open var operationHash: String = "",

    @SerializedName("price_unitiki")
    var priceUnitiki: Float = 0f,

    @SerializedName("price_agent")
    var priceAgent: Float = 0f,

    @SerializedName("price_source_tariff")
    var priceSource: Float = 0f,

    @SerializedName("route_name")
    open var routeName: String = "",

    @SerializedName("series_number")
    open var seriesNumber: String = "",

    @SerializedName("station_start")
    open var stationStart: StationInfo? = null,

    @SerializedName("station_end")
    open var stationEnd: StationInfo? = null,

    open var status: Int = 0,

    open var tariff: Tariff? = null

) : RealmObject(), Parcelable {
    /**
     * Codes stored in status. No value 4 is defined here, and neither getter below treats 4 or the
     * default 0 as returned or sold.
     */
    class Status {
        companion object {
            /**
             * Продан
             */
            const val SOLD = 1

            /**
             * Возвращен поставщиком
             */
            const val RETURNED_VENDOR = 2

            /**
             * Временное бронирование
             */
            const val BOOK_TEMP = 3

            /**
             * Возвращен агентом
             */
            const val RETURNED_AGENT = 5
        }
    }

    /**
     * True only for the two return codes, 2 and 5.
     */
    val isReturned: Boolean get() = status == Status.RETURNED_VENDOR || status == Status.RETURNED_AGENT

    /**
     * Counts a temporary booking (3) as sold, the same as code 1.
     */
    val isSold: Boolean get() = status == Status.SOLD || status == Status.BOOK_TEMP

    override fun describeContents(): Int = 0

    /**
     * Writes 22 values in constructor order, and createFromParcel reads them back by position, so
     * both lists must match field for field. Dates go through writeSerializable and the nested
     * objects through writeParcelable, which also records a null value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeLong(id)
            writeInt(baggageCount)
            writeLong(cardIdentityId)
            writeString(cardIdentityTitle)
            writeString(birthday)
            writeString(citizenshipTitle)
            writeSerializable(datetimeEnd)
            writeSerializable(datetimeStart)
            writeInt(gender)
            writeString(name)
            writeLong(operationId)
            writeInt(position)
            writeString(operationHash)
            writeFloat(priceUnitiki)
            writeFloat(priceAgent)
            writeFloat(priceSource)
            writeString(routeName)
            writeString(seriesNumber)
            writeParcelable(stationStart, flags)
            writeParcelable(stationEnd, flags)
            writeInt(status)
            writeParcelable(tariff, flags)
        }
    }

    /**
     * Also holds hasValidTickets. It returns false for an empty list and true as soon as one
     * ticket is not in a return status, which includes tickets whose status is 0.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Ticket> = object : Parcelable.Creator<Ticket> {
            // The two nullable strings are read without !!, while the non-null strings assert with
            // !!. The Date casts accept null. Each readParcelable call uses this class's loader to
            // find the nested types' CREATORs.
            override fun createFromParcel(source: Parcel): Ticket =
                Ticket(
                    source.readLong(),
                    source.readInt(),
                    source.readLong(),
                    source.readString(),
                    source.readString()!!,
                    source.readString(),
                    source.readSerializable() as Date?,
                    source.readSerializable() as Date?,
                    source.readInt(),
                    source.readString()!!,
                    source.readLong(),
                    source.readInt(),
                    source.readString()!!,
                    source.readFloat(),
                    source.readFloat(),
                    source.readFloat(),
                    source.readString()!!,
                    source.readString()!!,
                    source.readParcelable(Ticket::class.java.classLoader),
                    source.readParcelable(Ticket::class.java.classLoader),
                    source.readInt(),
                    source.readParcelable(Ticket::class.java.classLoader)
                )

            override fun newArray(size: Int): Array<Ticket?> =
                arrayOfNulls(size)
        }

        /**
         * Есть ли в списке действительные (не возвращённые) билеты
         */
        fun hasValidTickets(tickets: List<Ticket>): Boolean =
            tickets.count { !it.isReturned } > 0
    }
}
