/*
 * Request body holding a nullable phone, sent to fetch cash-back transactions.
 */
package ru.lorririx.cashback.source.db

class BaseBonusesRequest(

    val phone: String?

)
