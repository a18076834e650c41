/*
 * Card holder profile used as the card/create body and returned by the card, card/create and
 * card/edit calls.
 */
package ru.lorririx.cashback.source.db

class UserInfo(
        var id: Long? = null,
        var cardNum: String? = null,
        var phone: String? = null,
        var email: String? = null,
        var firstName: String? = null,
        var lastName: String? = null,
        var middleName: String? = null,
        var birthDate: String? = null
)
