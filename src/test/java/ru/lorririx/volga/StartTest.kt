/*
 * Checks that launching with a BackendServer running lands on RootActivity, that a signed-out user
 * sees the sign-in prompt there, and that its login button asks to start AuthActivity.
 */
package ru.lorririx.volga

import android.view.View
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.lorririx.volga.ui.auth.AuthActivity
import ru.lorririx.volga.ui.root.RootActivity
import server.BackendServer

/** The start: App -> SplashActivity -> RootActivity, whose first tab (the dashboard) shows. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val server = BackendServer()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun splashOpensRootWhoseDashboardAsksALoggedOutUserToSignIn() {
        val root = Host.launch()
        assertTrue(root is RootActivity)
        val unAuth = root.findViewById<View>(R.id.unAuthView)
        assertTrue(unAuth.isShown)

        root.findViewById<View>(R.id.unAuthLoginButton).performClick()
        // nextStartedActivity holds the intent the app asked to start; that activity is not run,
        // so only its class name is checked.
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(AuthActivity::class.java.name, next.component?.className)
    }
}
