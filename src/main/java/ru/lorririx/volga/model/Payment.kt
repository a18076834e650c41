/*
 * Pairs an optional price with an optional wallet; either may be null.
 */
package ru.lorririx.volga.model

data class Payment(
    val price: Price? = null,
    val wallet: Wallet? = null
)
