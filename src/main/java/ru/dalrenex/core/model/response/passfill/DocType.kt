/*
 * Stores an identity document type as a Realm object keyed by id, which Gson fills from
 * card_identity_id, and passes it between Android components as a Parcelable. Equality and hash
 * look only at the id. The Val enum lists the built-in types, each with a fixed id and a string
 * resource, and defaultDocs turns each of them into a DocType with a localized title.
 */
package ru.dalrenex.core.model.response.passfill

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import ru.dalrenex.core.R.string as StringRes
import com.google.gson.annotations.SerializedName

open class DocType(

    @PrimaryKey
    @SerializedName("card_identity_id") var id: Long = 0,
    var title: String = ""

) : RealmObject(), Parcelable {

    override fun equals(other: Any?): Boolean {
        return other is DocType && this.id == other.id
    }

    override fun hashCode(): Int {
        return this.id.hashCode()
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<DocType> = object : Parcelable.Creator<DocType> {
            override fun createFromParcel(source: Parcel): DocType {
                return DocType(
                    source.readLong(),
                    source.readString()!!
                )
            }

            override fun newArray(size: Int): Array<DocType?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Returns one DocType per enum entry, in declaration order. For example, PASSPORT becomes
         * DocType(1, localized passport title).
         */
        fun defaultDocs(context: Context): List<DocType> {
            return enumValues<Val>().map { it.toDocType(context) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(this.id)
        out.writeString(this.title)
    }

    enum class Val(val id: Long, val titleRes: Int) {
        PASSPORT(1L, StringRes.passport),
        BIRTH_CERT(3L, StringRes.birth_cert),
        PASSPORT_ALIEN(9L, StringRes.passport_alien),
        PASSPORT_INTERNATIONAL(16L, StringRes.passport_international);

        fun toDocType(context: Context): DocType {
            return DocType(id, context.getString(titleRes))
        }
    }
}
