/*
 * Seven cashback subscription flags; each is false when not given.
 */
package ru.lorririx.cashback.domain

data class CashBackSubscriptions (
    val pushAction: Boolean = false,
    val pushNewPartners: Boolean = false,
    val pushPersonalAction: Boolean = false,
    val operation: Boolean = false,
    val emailAction: Boolean = false,
    val news: Boolean = false,
    val information: Boolean = false
)
