/*
 * Balance and amount arrive as strings; code and message go to BaseCashBackResponse.
 */
package ru.lorririx.cashback.source.db

class BonusesResponse(
    var balance: String? = null,
    var amount: String? = null,
    code: Int = 0,
    message: String? = null
) : BaseCashBackResponse(code, message)
