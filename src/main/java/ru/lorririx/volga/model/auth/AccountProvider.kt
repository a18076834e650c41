/*
 * Stores one user in the Android AccountManager under a fixed account type and keeps the last
 * loaded AccountEntity in memory. Adding writes the phone number as user data and the token under
 * the "authtoken" token type. Reads and deletes act on the first account of that type. getAccount
 * fills the cache, and delete and token cleaning clear it so the next read goes back to
 * AccountManager.
 */
package ru.lorririx.volga.model.auth

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.AuthenticatorException
import android.accounts.OperationCanceledException
import android.os.Build
import java.io.IOException

class AccountProvider(private val accountManager: AccountManager,
                      private val accountType: String) {

    /**
     * In-memory copy of the current account, so repeated getAccount calls skip AccountManager.
     */
    private var accountEntityCache: AccountEntity? = null

    fun addAccount(account: AccountEntity): Boolean {
        // Rebuilds the entity with this provider's accountType, ignoring the type the caller
        // passed.
        val acc = AccountEntity(account.userId, accountType, account.authToken, account.phone)
        val result = addAccountInternal(acc)
        if (result) {
            accountEntityCache = acc
        }
        return result
    }

    fun deleteAccount(): Boolean {
        // The cache is cleared before removal, even when removal later fails.
        accountEntityCache = null
        try {
            return gainAccountFromAccountManager()?.let {
                // getResult blocks until AccountManager finishes removing the account; any
                // cancellation, I/O or authenticator failure falls through and returns false.
                accountManager.removeAccount(it, null, null).result as Boolean
            } ?: false
        } catch (e: OperationCanceledException) {
        } catch (e: IOException) {
        } catch (e: AuthenticatorException) {
        }
        return false
    }

    fun getAccount(): AccountEntity? {
        if (accountEntityCache != null) return accountEntityCache
        try {
            return gainAccountFromAccountManager()?.let {
                val entity = mapAccountToEntity(it)
                accountEntityCache = entity
                // Returns from getAccount directly; if no account exists, the let yields null and
                // control reaches the final return.
                return entity
            }
        } catch (e: OperationCanceledException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: AuthenticatorException) {
            e.printStackTrace()
        }
        return null
    }

    fun cleanAuthToken() {
        val currentAccount = gainAccountFromAccountManager()
        if (currentAccount != null) {
            accountEntityCache = null
            // Overwrites the stored token with an empty string instead of removing the account.
            accountManager.setAuthToken(currentAccount, "authtoken", "")
        }
    }

    fun getUserData(key: String): String? {
        return getAccount()?.toAccount()?.let {
            accountManager.getUserData(it, key)
        }
    }

    fun setUserData(key: String, value: String) {
        getAccount()?.toAccount()?.let {
            accountManager.setUserData(it, key, value)
        }
    }

    private fun addAccountInternal(entity: AccountEntity): Boolean {
        val account = Account(entity.userId.toString(), accountType)
        // An account that already exists counts as success, and its phone and token are still
        // overwritten below.
        val addSuccess = if (!isAccountExists(account)) {
            accountManager.addAccountExplicitly(account, null, null)
        } else true
        accountManager.setUserData(account, KEY_PHONE, entity.phone)
        accountManager.setAuthToken(account, "authtoken", entity.authToken)
        // notifyAccountAuthenticated exists only from API 23 (Android M), so older devices skip
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            accountManager.notifyAccountAuthenticated(account)
        }
        return addSuccess
    }

    private fun mapAccountToEntity(account: Account): AccountEntity {
        return AccountEntity(
                phone = accountManager.getUserData(account, KEY_PHONE),
                authToken = accountManager.peekAuthToken(account, "authtoken"),
                userId = account.name.toLong(),
                type = account.type
        )
    }

    private fun isAccountExists(account: Account): Boolean {
        return accountManager.getAccountsByType(account.type).any {
            it == account
        }
    }

    /**
     * Picks the first account of this type; with no accounts, or when the caller lacks permission
     * and a SecurityException is thrown, it returns null.
     */
    private fun gainAccountFromAccountManager(): Account? {
        try {
            val accountList = accountManager
                    .getAccountsByType(accountType)
            if (accountList.isNotEmpty()) {
                return accountList[0]
            }
        } catch (e: SecurityException) {
            e.printStackTrace()
        }

        return null
    }

    companion object {
        private const val KEY_PHONE = "phone"
    }
}
