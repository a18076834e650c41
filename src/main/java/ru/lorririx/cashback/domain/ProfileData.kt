/*
 * ProfileData is a mutable profile record whose equality and hash are written by hand over all six
 * string fields, in the order the constructor declares them.
 */
package ru.lorririx.cashback.domain

data class ProfileData(
    var firstName: String,
    var lastName: String,
    var midName: String,
    var email: String,
    var birthDate: String,
    var phone: String
) {

    override fun hashCode(): Int {
        // Each step multiplies the running value by 31 and adds the next field's hash, with Int
        // overflow wrapping silently. With all six fields empty, the result is 0.
        var result = firstName.hashCode()
        result = 31 * result + lastName.hashCode()
        result = 31 * result + midName.hashCode()
        result = 31 * result + email.hashCode()
        result = 31 * result + birthDate.hashCode()
        result = 31 * result + phone.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {

        if (this === other) {
            return true
        }

        if (other !is ProfileData) return false

        val thatType = other as ProfileData?

        if (firstName != thatType!!.firstName || lastName != thatType.lastName) {
            return false
        }
        if (midName != thatType.midName) {
            return false
        }
        if (email != thatType.email) {
            return false
        }
        // This is reached only when the first four fields match, so the result then depends on
        // birthDate and phone alone.
        return if (birthDate != thatType.birthDate) {
            false
        } else phone == thatType.phone
    }
}
