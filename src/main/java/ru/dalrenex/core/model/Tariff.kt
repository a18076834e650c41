/*
 * Describes a fare that Realm stores under tariffId, that Gson fills from JSON, that shows as a
 * label with a bold price and that Android passes between components as a Parcelable. The JSON key
 * price_total fills price, the key price fills basePrice, and price_markup fills agentFee. The
 * parcel holds nine values in a fixed order, and writeToParcel and CREATOR must keep that order
 * the same.
 */
package ru.dalrenex.core.model

import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import com.google.gson.annotations.SerializedName
import app.util3.PriceFormatter

/**
 * Тариф
 */
open class Tariff(
    @PrimaryKey
    @SerializedName("tariff_id")
    open var tariffId: Int = 0,

    @SerializedName("title")
    var title: String = "",
    @SerializedName("price_total")
    var price: Float = 0f,
    @SerializedName("price")
    var basePrice: Float = 0f,
    @SerializedName("price_markup")
    var agentFee: Float = 0f,
    @SerializedName("is_basic")
    var isBasic: Int = 0,
    @SerializedName("seat_type")
    var seatType: Int = 0,
    @SerializedName("ticket_type")
    var ticketType: Int = 0,
    @SerializedName("is_children")
    var isChildren: Boolean = false
) : RealmObject(), ToSpan, Parcelable {

    /**
     * Codes held in ticketType.
     */
    class TicketType {
        companion object {
            /**
             * Пассажир
             */
            const val PASSENGER = 1

            /**
             * Багаж
             */
            const val BAGGAGE = 2
        }
    }

    /**
     * Codes held in seatType.
     */
    class SeatType {
        companion object {
            const val HARD = 1
            const val SOFT = 2
            const val DECOMPOSED = 3
            const val WITHOUT_SEAT = 4
        }
    }

    override fun toSpan(): Spannable =
        toSpan(title)

    /**
     * Builds "name (price)" and bolds only the formatted price with its suffix, leaving the
     * closing parenthesis plain. For a 5-character price string after the name "A", str has length
     * 9, so the span runs from 3 to 8.
     */
    fun toSpan(name: String): Spannable {
        val priceStr = "${PriceFormatter.format(price)} \u0440"
        val str = "$name ($priceStr)"
        val spannable = SpannableString(str)
        // Bold price inside the parentheses
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            str.length - priceStr.length - 1,
            str.length - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(tariffId)
            writeString(title)
            writeFloat(price)
            writeFloat(basePrice)
            writeFloat(agentFee)
            writeInt(isBasic)
            writeInt(seatType)
            writeInt(ticketType)
            // The Boolean goes out as an Int, 1 or 0, because it is read back with readInt() != 0.
            writeInt(if (isChildren) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Tariff> = object : Parcelable.Creator<Tariff> {
            // Reads the values in exactly the order writeToParcel wrote them, so a change on one
            // side must also be made on the other.
            override fun createFromParcel(source: Parcel): Tariff =
                Tariff(
                    source.readInt(),
                    source.readString()!!,
                    source.readFloat(),
                    source.readFloat(),
                    source.readFloat(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt() != 0
                )

            override fun newArray(size: Int): Array<Tariff?> =
                arrayOfNulls(size)
        }
    }
}
