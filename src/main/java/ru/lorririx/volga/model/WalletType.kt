/*
 * Describes a wallet type parsed by Gson and passed between Android components as a Parcelable. A
 * companion object holds integer ids for wallet types and wallet categories, and helpers that
 * classify a category id or read a type id from string resources.
 */
package ru.lorririx.volga.model

import android.os.Parcel
import android.os.Parcelable
import app.util.ResourceHelper
import com.google.gson.annotations.SerializedName
import ru.lorririx.volga.R

data class WalletType(

    @SerializedName("wallet_type_id")
    val id: Int = 0,

    @SerializedName("wallet_category_id")
    val categoryId: Int = 0,

    val name: String = "",

    @SerializedName("location_id")
    val locationId: Long = 0L,

    @SerializedName("price_per_item")
    val pricePerItem: Int = 0

) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order id, categoryId, name, locationId, pricePerItem must match the read order in
     * Creator.createFromParcel exactly, or fields get swapped or misread.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeInt(id)
            writeInt(categoryId)
            writeString(name)
            writeLong(locationId)
            writeInt(pricePerItem)
        }
    }

    class Creator : Parcelable.Creator<WalletType> {
        override fun newArray(p0: Int): Array<WalletType?> {
            return arrayOfNulls(p0)
        }

        /**
         * The !! throws if the parcel holds a null string where name was written.
         */
        override fun createFromParcel(parcel: Parcel): WalletType {
            return WalletType(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readInt()
            )
        }

    }

    companion object {
        const val CASH = 1
        const val PASS = 2
        const val PASS_SCHOOL = 6

        const val CATEGORY_CASH = 1
        const val CATEGORY_PASS = 2
        const val CATEGORY_SCHOOL = 3 //школьный
        const val CATEGORY_PASS_TROLLEY = 4 //троллейбус
        const val CATEGORY_PASS_TRAM = 5 //трамвай
        const val CATEGORY_PASS_UNITED = 6
        const val CATEGORY_CARD = 7 //карта
        const val CATEGORY_G_PAY = 8 //G-Pay
        const val CATEGORY_PASS_SHIP = 9 //корабель

        const val CARD = 10001

        /**
         * Lists every category treated as a pass, school passes included.
         */
        val PASS_CATEGORIES = listOf(
            CATEGORY_PASS,
            CATEGORY_PASS_TROLLEY,
            CATEGORY_PASS_TRAM,
            CATEGORY_PASS_UNITED,
            CATEGORY_PASS_SHIP,
            CATEGORY_SCHOOL
        )

        /**
         * Copies the pass categories and drops CATEGORY_SCHOOL, so this list holds the other five
         * pass categories.
         */
        val MAIN_PASS_CATEGORIES: List<Int> = PASS_CATEGORIES.toMutableList()
            .apply { remove(CATEGORY_SCHOOL) }

        @JvmField
        val CREATOR: Parcelable.Creator<WalletType> = Creator()

        /**
         * Parses the string resource as an Int, so a non-numeric value throws
         * NumberFormatException.
         */
        fun getWalletCardType(rm: ResourceHelper): Int {
            return rm.getString(R.string.wallet_card_type_id).toInt()
        }

        /**
         * Checks membership in PASS_CATEGORIES, so null or any id not listed gives false; for
         * example 4 gives true and 1 gives false.
         */
        fun isPass(type: Int?): Boolean {
            return PASS_CATEGORIES.contains(type)
        }
    }
}
