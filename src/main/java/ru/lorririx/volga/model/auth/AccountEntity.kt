/*
 * Holds one stored user; toAccount builds an Android Account named by the user id.
 */
package ru.lorririx.volga.model.auth

import android.accounts.Account

data class AccountEntity(
    val userId: Long,
    val type: String,
    val authToken: String?,
    val phone: String) {
    fun toAccount(): Account? = Account(userId.toString(), type)
}
