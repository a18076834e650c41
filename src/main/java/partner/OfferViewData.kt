/*
 * Carries the seven text fields of a partner offer and implements Parcelable by hand so an
 * instance can be written to and rebuilt from a Parcel, with every field defaulting to an empty
 * string.
 */
package partner

import android.os.Parcel
import android.os.Parcelable

data class OfferViewData(
    val imageUrl: String = "",
    val logoUrl: String = "",
    val partnerName: String = "",
    val offerTitle: String = "",
    val offerInfo: String = "",
    val offerUrl: String = "",
    val bonus: String = ""
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the fields in declaration order; createFromParcel reads them back in the same order,
     * so reordering only one side would silently swap fields.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(imageUrl)
        out.writeString(logoUrl)
        out.writeString(partnerName)
        out.writeString(offerTitle)
        out.writeString(offerInfo)
        out.writeString(offerUrl)
        out.writeString(bonus)
    }

    companion object CREATOR : Parcelable.Creator<OfferViewData> {
        override fun createFromParcel(parcel: Parcel): OfferViewData {
            return OfferViewData(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<OfferViewData?> {
            return arrayOfNulls(size)
        }
    }
}
