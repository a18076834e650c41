/*
 * Describes a privilege as a name, a percent and Int requirement flags, where 1 means true. It is
 * stored in Realm keyed by privilegeType, read from JSON through the Gson field names, and passed
 * between components as a Parcelable. toSpan renders it for display, and the boolean helpers turn
 * the Int flags into conditions.
 */
package ru.dalrenex.core.model

import android.graphics.Color
import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import com.google.gson.annotations.SerializedName
import app.util3.PriceFormatter

open class Privilege(
    @PrimaryKey
    @SerializedName("privilege_type_id")
        open var privilegeType: Int = 0,

        open var name: String? = "",

        open var percent: Float = 0f,

    @SerializedName("is_identity_doc_required")
        open var isPassportRequired: Int = 0,

    @SerializedName("is_required_document_number")
        open var isDocumentRequired: Int = 0,

    @SerializedName("check_student_card_no")
        open var isBarCodeRequired: Int = 0,

    @SerializedName("is_personalised")
        open var isPersonalised: Int = 0,

    @SerializedName("is_subsidy_organization_required")
        open var isOrganizationRequired: Int = 0

) : RealmObject(), Parcelable, ToSpan {

    /**
     * If the formatter yields "50", then percentStr is "50%" and the text for name "X" is "X
     * (50%)" (length 7). The bold span runs from 7-1-3=3 to 6 (exclusive), so it covers "50%" but
     * not the closing parenthesis.
     */
    override fun toSpan(): Spannable {
        val percentStr = PriceFormatter.format(percent) + "%"
        val res = SpannableString("$name ($percentStr)")
        // bold the percentage inside the parentheses
        res.setSpan(StyleSpan(Typeface.BOLD), res.length - 1 - percentStr.length, res.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return res
    }

    @JvmName("barCodeRequired")
    fun isBarCodeRequired(): Boolean {
        return isBarCodeRequired == TRUE
    }

    /**
     * A document number counts as required only when no barcode is required, so flags 1 and 1 give
     * false.
     */
    @JvmName("documentRequired")
    fun isDocumentRequired(): Boolean {
        return isDocumentRequired == TRUE && !isBarCodeRequired()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes privilegeType, name, percent, then the five flags in declaration order. Creator reads
     * them back in the same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(privilegeType )
        out.writeString(name)
        out.writeFloat(percent)
        out.writeInt(isPassportRequired)
        out.writeInt(isDocumentRequired)
        out.writeInt(isBarCodeRequired)
        out.writeInt(isPersonalised)
        out.writeInt(isOrganizationRequired)
    }

    /**
     * Reads name as a nullable String, matching the String? property, and reads the remaining Ints
     * back in write order.
     */
    private class Creator : Parcelable.Creator<Privilege?> {

        override fun createFromParcel(`in`: Parcel): Privilege {
            return Privilege(`in`.readInt(),
                    `in`.readString(),
                    `in`.readFloat(),
                    `in`.readInt(),
                    `in`.readInt(),
                    `in`.readInt(),
                    `in`.readInt(),
                    `in`.readInt())
        }

        override fun newArray(size: Int): Array<Privilege?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * EMPTY uses type -1 with all flags 0, so every boolean helper returns false. Its toSpan
         * shows a fixed label in gray over its full length instead of a name and percent.
         */
        val EMPTY: Privilege = object : Privilege(-1, "", 0f, 0, 0, 0, 0, 0) {
            override fun toSpan(): Spannable {
                val res = SpannableString("\u0411\u0435\u0437 \u043b\u044c\u0433\u043e\u0442\u044b")
                res.setSpan(ForegroundColorSpan(Color.GRAY), 0, res.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                return res
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Privilege?> = Creator()

        /**
         * The Int value that the flag helpers treat as true.
         */
        private const val TRUE = 1
    }
}
