/*
 * Drives the app's account authenticator as the Android AccountManager would. It resolves the
 * manifest service for the authenticator action, builds AuthenticatorService, and calls it only
 * through the IAccountAuthenticator binder interface, collecting the answers in a Response stub.
 * The first test follows addAccount to the sign-in screen and signs in with the code the server
 * issued. It then gets a token, invalidates it and asks again. The second test leaves the sign-in
 * screen and expects a cancel error. DeviceAccounts.install runs before the server starts in each
 * test.
 */
package ru.lorririx.volga.services.auth

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.IAccountAuthenticator
import android.accounts.IAccountAuthenticatorResponse
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import auth2.DeviceAccounts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.lorririx.volga.Host
import ru.lorririx.volga.R
import ru.lorririx.volga.ui.auth.AuthActivity
import server.BackendServer

/** The system's AccountManager asks the app's authenticator for its account and token. */
@RunWith(RobolectricTestRunner::class)
class AuthenticatorTest {
    private val server = BackendServer()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The type string is read from the app's resources on first use, and the same value goes into
     * every AccountManager call here.
     */
    private val type by lazy { app.getString(R.string.account_type) }

    @Before
    fun start() {
        DeviceAccounts.install()
        server.start()
    }

    @After
    fun stop() = server.stop()

    /** The system binds the manifest's authenticator service and calls it through the binder. */
    private fun authenticator(): IAccountAuthenticator {
        shadowOf(app).grantPermissions("android.permission.ACCOUNT_MANAGER")
        val intent = Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.packageName)
        // resolveService returns null when no manifest service handles the authenticator action;
        // the !! fails on that, and the assertion checks that the match is AuthenticatorService.
        val info = app.packageManager.resolveService(intent, 0)!!
        assertEquals(AuthenticatorService::class.java.name, info.serviceInfo.name)
        // asInterface wraps the binder from onBind, so the test calls the service through the same
        // interface the system uses.
        return IAccountAuthenticator.Stub.asInterface(Robolectric.buildService(AuthenticatorService::class.java).create().get().onBind(intent))
    }

    /**
     * Records every callback: results and error codes in arrival order, and whether the
     * authenticator announced that it will answer later.
     */
    private class Response : IAccountAuthenticatorResponse.Stub() {
        val results = ArrayList<Bundle>()
        val errors = ArrayList<Int>()
        var continued = false
        override fun onResult(value: Bundle) { results.add(value) }
        override fun onRequestContinued() { continued = true }
        override fun onError(errorCode: Int, errorMessage: String?) { errors.add(errorCode) }
    }

    @Test
    fun addingTheAccountSignsInAndTheTokenIsHandedOut() {
        val auth = authenticator()
        val adding = Response()
        auth.addAccount(adding, type, null, null, Bundle())
        // addAccount answers at once with a bundle that carries an intent for the sign-in screen;
        // single() fails if any other result has already arrived.
        val login = adding.results.single().getParcelable<Intent>(AccountManager.KEY_INTENT)!!
        assertEquals(AuthActivity::class.java.name, login.component?.className)

        val screen = Host.start(login)
        // Once the sign-in screen starts, onRequestContinued has been reported; the addAccount
        // result itself arrives only after sign-in.
        assertTrue(adding.continued)
        // The phone is typed without its leading 7, while the server's code is looked up under the
        // full number 79991234567.
        screen.findViewById<EditText>(R.id.phoneText).setText("9991234567")
        screen.findViewById<Button>(R.id.requestCodeButton).performClick()
        Host.settle()
        screen.findViewById<EditText>(R.id.codeText).setText(server.smsCode("79991234567"))
        screen.findViewById<Button>(R.id.btn_auth).performClick()
        Host.settle()
        // last() is the result that arrives after sign-in, holding the account name and its token.
        val added = adding.results.last()
        val account = Account(added.getString(AccountManager.KEY_ACCOUNT_NAME), type)
        assertEquals(AccountManager.get(app).getAccountsByType(type).single(), account)
        assertTrue(screen.isFinishing)
        assertEquals(emptyList<Int>(), adding.errors)

        val asking = Response()
        auth.getAuthToken(asking, account, "authtoken", Bundle())
        // The token returned for the signed-in account must equal the one handed out at sign-in.
        assertEquals(added.getString(AccountManager.KEY_AUTHTOKEN), asking.results.single().getString(AccountManager.KEY_AUTHTOKEN))

        // After the token is invalidated, getAuthToken answers with the sign-in intent instead of
        // a token.
        AccountManager.get(app).invalidateAuthToken(type, added.getString(AccountManager.KEY_AUTHTOKEN))
        val again = Response()
        auth.getAuthToken(again, account, "authtoken", Bundle())
        assertEquals(AuthActivity::class.java.name, again.results.single().getParcelable<Intent>(AccountManager.KEY_INTENT)!!.component?.className)
    }

    @Test
    fun leavingTheSignInTellsTheCallerItWasCanceled() {
        val adding = Response()
        authenticator().addAccount(adding, type, null, null, Bundle())
        val screen = Host.start(adding.results.single().getParcelable<Intent>(AccountManager.KEY_INTENT)!!)
        // Tapping the home button leaves the screen; the only error reported must be
        // ERROR_CODE_CANCELED.
        shadowOf(screen).clickMenuItem(android.R.id.home)
        assertTrue(screen.isFinishing)
        assertEquals(listOf(AccountManager.ERROR_CODE_CANCELED), adding.errors)
    }
}
