/*
 * Parcelable account balance that sorts its wallets by the categoryId of their type. Each wallet
 * getter rescans the whole list on every access, and the single-wallet getters take the first
 * match in list order. isPositive combines these getters to decide whether anything usable is
 * present.
 */
package ru.lorririx.volga.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.util.Date

@Parcelize
data class Balance(
    val wallets: List<Wallet> = emptyList(),
    val tickets: List<Ticket> = emptyList(),
    val time: Date? = null
) : Parcelable {

    // Wallets whose type belongs to one of the given category ids
    private fun getWalletByCategory(vararg categoriesId: Int): List<Wallet> {
        val result = ArrayList<Wallet>()
        for (wallet in wallets) {
            // The ints are boxed, so a wallet whose type is null gives a null id and never
            // matches.
            if (categoriesId.toTypedArray().contains(wallet.type?.categoryId)) {
                result.add(wallet)
            }
        }
        return result
    }

    val cashWallet: Wallet?
        get() = getWalletByCategory(1).firstOrNull()

    val cardWallet: Wallet?
        get() = getWalletByCategory(7).firstOrNull()

    val passWallets: List<Wallet>
        get() = getWalletByCategory(*WalletType.PASS_CATEGORIES.toIntArray())

    val googlePayWallet: Wallet?
        get() = getWalletByCategory(8).firstOrNull()

    fun isPositive(allowGooglePay: Boolean): Boolean {
        val cashAmount = cashWallet?.amount ?: 0
        // Example: cash amount 0, no pass or card wallets, a Google Pay wallet, allowGooglePay
        // false, gives false.
        return cashAmount > 0 || !passWallets.isEmpty() || cardWallet != null || (googlePayWallet != null && allowGooglePay)
    }
}
