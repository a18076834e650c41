/*
 * Lets Android's AccountManager add accounts and obtain auth tokens through this app. Adding an
 * account, or asking for a token when none is cached, returns a bundle whose KEY_INTENT launches
 * AuthActivity. That intent carries the AccountAuthenticatorResponse, so AuthActivity can later
 * report the new account or a cancellation. A token already stored for the account and token type
 * is returned directly. The other operations return null.
 */
package ru.lorririx.volga.services.auth

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import ru.lorririx.volga.ui.auth.AuthActivity

class AuthAccountAuthenticator(private val context: Context) : AbstractAccountAuthenticator(context) {

    /**
     * No account is created here: AccountManager starts the returned intent, and AuthActivity
     * answers through the response extra.
     */
    override fun addAccount(response: AccountAuthenticatorResponse, accountType: String, authTokenType: String?, requiredFeatures: Array<out String>?, options: Bundle): Bundle {
        val intent = Intent(context, AuthActivity::class.java)
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response)

        val bundle = Bundle()
        bundle.putParcelable(AccountManager.KEY_INTENT, intent)

        return bundle
    }

    override fun confirmCredentials(response: AccountAuthenticatorResponse, account: Account, options: Bundle): Bundle? {
        return null
    }

    override fun getAuthTokenLabel(authTokenType: String): String? {
        return null
    }

    override fun updateCredentials(response: AccountAuthenticatorResponse, account: Account, authTokenType: String, options: Bundle): Bundle? {
        return null
    }

    override fun hasFeatures(response: AccountAuthenticatorResponse, account: Account, features: Array<out String>): Bundle? {
        return null
    }

    override fun getAuthToken(response: AccountAuthenticatorResponse,
                              account: Account,
                              authTokenType: String,
                              options: Bundle): Bundle {

        val accountManager = AccountManager.get(context)

        // Reads only the token AccountManager already holds for this account and type, without
        // asking this authenticator to fetch one.
        val authToken = accountManager.peekAuthToken(account, authTokenType)


        // A null or empty cached token skips this branch and falls through to the sign-in intent
        // below.
        if (!TextUtils.isEmpty(authToken)) {
            val result = Bundle()
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name)
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type)
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken)
            return result
        }


        // Same launch path as addAccount, so signing in again refreshes the missing token.
        val intent = Intent(context, AuthActivity::class.java)
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response)

        val bundle = Bundle()
        bundle.putParcelable(AccountManager.KEY_INTENT, intent)

        return bundle
    }

    override fun editProperties(response: AccountAuthenticatorResponse, accountType: String): Bundle? {
        return null
    }
}
