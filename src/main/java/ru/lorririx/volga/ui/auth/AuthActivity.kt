/*
 * Hosts the phone sign-in flow and reports its outcome to AccountManager when the flow was started
 * through AuthAccountAuthenticator. PhoneAuthFragment is shown first, and navigation to
 * AuthCodeFragment is handled here, not by the base class. finishWithAccount delivers the token,
 * type and name through the saved response and clears it before finishing. The overridden finish
 * reports a cancellation only if the response is still set. Because of this order, success and
 * cancel are never both sent.
 */
package ru.lorririx.volga.ui.auth

import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.app.Activity
import android.os.Bundle
import auth2.AuthCodeFragment
import auth2.PhoneAuthFragment
import app.ui2.BaseActivity
import app.ui2.BaseViewModel2
import app.nav.Screen
import app.nav.ScreenLaunchData
import ru.lorririx.volga.R
import ru.lorririx.volga.model.auth.AccountEntity

class AuthActivity : BaseActivity<BaseViewModel2>() {


    companion object {
        private const val EXTRA_SCREEN = "extra_screen"

        /**
         * Stores the screen to open after a successful sign-in under EXTRA_SCREEN; null is
         * accepted.
         */
        fun createArguments(screen: Screen<*>?): Bundle {
            val bundle = Bundle()
            bundle.putParcelable(EXTRA_SCREEN, screen)
            return bundle
        }

    }

    private var presenter: BaseViewModel2? = null

    private var accountResponse: AccountAuthenticatorResponse? = null

    private val screenExtra: Screen<*>?
        get() = intent.getParcelableExtra(EXTRA_SCREEN)

    /**
     * Replaces the container content and adds the transaction to the back stack, so Back returns
     * to the phone entry fragment.
     */
    private fun showFragment(arguments: Bundle?) {
        val fragment = AuthCodeFragment()
        fragment.arguments = arguments

        supportFragmentManager
                .beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auth_activity)

        accountResponse = intent.getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE)

        // Null when the activity was not launched through AccountManager. In that case
        // AccountManager is neither told the request continues nor given a result or an error.
        accountResponse?.onRequestContinued()

        // Adds the first fragment only on a fresh start; after recreation the restored fragment
        // stays and no duplicate is added.
        if (supportFragmentManager.findFragmentById(R.id.container) == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.container, PhoneAuthFragment())
                    .commit()
        }
    }

    override fun getViewModel(): BaseViewModel2? {
        return presenter
    }

    override fun navigateToScreen(screenLaunch: ScreenLaunchData) {
        val screenClass = screenLaunch.screen.screenClass
        // Matches by class name, and only AuthCodeFragment is shown inside this activity; any
        // other screen goes to the base navigation.
        if (screenClass != null && screenClass.name == AuthCodeFragment::class.java.name) {
            showFragment(screenLaunch.screen.arguments)
        } else {
            super.navigateToScreen(screenLaunch)
        }
    }

    fun finishWithAccount(account: AccountEntity) {
        val result = Bundle()
        result.apply {
            putString(AccountManager.KEY_AUTHTOKEN, account.authToken)
            putString(AccountManager.KEY_ACCOUNT_TYPE, account.type)
            // The account name is the user id turned into a string.
            putString(AccountManager.KEY_ACCOUNT_NAME, account.userId.toString())
        }

        accountResponse?.onResult(result)
        // Cleared before finish so the overridden finish does not also send ERROR_CODE_CANCELED.
        accountResponse = null

        // The launching intent itself is sent back as the result data.
        setResult(Activity.RESULT_OK, intent)

        // If a follow-up screen was passed through createArguments, it is opened before this
        // activity finishes.
        screenExtra?.let {
            navigateToScreen(ScreenLaunchData(it))
        }

        finish()
    }

    override fun finish() {
        // Leaving without an account tells the waiting AccountManager caller that sign-in was canceled.
        accountResponse?.onError(AccountManager.ERROR_CODE_CANCELED, "canceled")
        accountResponse = null
        super.finish()
    }
}
