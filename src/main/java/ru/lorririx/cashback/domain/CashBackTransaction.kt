/*
 * Mutable record of one cashback operation; amounts are strings, id starts at 0, other fields
 * null.
 */
package ru.lorririx.cashback.domain

import org.threeten.bp.LocalDateTime

class CashBackTransaction {
    var id: Long = 0
    var dateOperation: LocalDateTime? = null

    var amountSpend: String? = null
    var place: String? = null
    var state: String? = null

    var amountEarn: String? = null

    var amount: String? = null
    var extraAmount: String? = null

    var type: String? = null
}
