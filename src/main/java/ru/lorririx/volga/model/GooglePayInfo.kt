/*
 * Holds merchantId and gateway strings. totalPrice is mutable and stays null until assigned.
 */
package ru.lorririx.volga.model

import java.math.BigDecimal

data class GooglePayInfo (
    val merchantId: String,
    val gateway: String,
    var totalPrice: BigDecimal? = null
)
