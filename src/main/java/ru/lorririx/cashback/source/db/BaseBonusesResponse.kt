/*
 * Response wrapper with one nullable result string, null when absent.
 */
package ru.lorririx.cashback.source.db

class BaseBonusesResponse(
    var result: String? = null
)
