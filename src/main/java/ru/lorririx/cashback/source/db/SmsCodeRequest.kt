/*
 * Body of Api.checkSmsCode, pairing a phone number with the SMS code to check.
 */
package ru.lorririx.cashback.source.db

class SmsCodeRequest(
        val phone: String,
        var code: String
)
