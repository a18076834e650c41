/*
 * PersonalData is a mutable record of a person's names, document value and email that can be
 * serialized and copied with clone. Its equality and hash are both built over all five fields.
 */
package ru.lorririx.cashback.domain

import java.io.Serializable
import java.util.Objects

data class PersonalData(
    var lastName: String,
    var firstName: String,
    var midName: String,
    var docValue: String,
    var email: String
) : Cloneable, Serializable {

    override fun equals(o: Any?): Boolean {

        if (this === o) {
            return true
        }

        // This is an exact runtime class comparison, so any other type returns false.
        if (o == null || PersonalData::class.java != o.javaClass) {
            return false
        }

        val that = o as PersonalData

        return !(lastName != that.lastName
                || firstName != that.firstName
                || midName != that.midName
                || docValue != that.docValue
                || email != that.email)
    }

    override fun hashCode(): Int {

        // This hashes the same five fields that equals compares, so objects that are equal always
        // produce equal hashes.
        return Objects.hash(lastName, firstName, midName, docValue, email)
    }

    /**
     * The copy is shallow and shares the same String instances as the original.
     */
    public override fun clone(): PersonalData {
        var o: PersonalData
        try {
            o = super.clone() as PersonalData
        } catch (e: CloneNotSupportedException) {
            o = PersonalData(
                lastName,
                firstName,
                midName,
                docValue,
                email
            )
        }

        return o
    }
}
