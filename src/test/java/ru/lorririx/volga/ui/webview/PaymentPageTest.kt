/*
 * Tests the WebView screen that shows payment pages and other links. A top-up is requested
 * straight from the server with the signed-in passenger's headers; the returned page URL opens the
 * screen; tap() then follows a link in that page by asking the screen's WebViewClient whether to
 * handle the URL, and if not, loading it and reporting the page start itself. Outcomes are checked
 * through the result code, the next started activity and the wallet balance the server reports.
 * The second test checks that tel and mailto links go to other apps and that a success URL on a
 * plain page does not close it.
 */
package ru.lorririx.volga.ui.webview

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import app.nav.Screen
import ru.lorririx.volga.Host
import ru.lorririx.volga.R
import ru.lorririx.volga.ui.error.ErrorPaymentActivity
import ru.lorririx.volga.ui.root.RootActivity
import server.BackendServer
import java.net.HttpURLConnection
import java.net.URL

/** The payment page: a page ending on "success" returns OK and opens the root; "fail" opens the payment-failed screen. */
@RunWith(RobolectricTestRunner::class)
class PaymentPageTest {
    private val server = BackendServer()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    /**
     * single throws unless exactly one account of the app's type exists, so it is valid only after
     * sign-in.
     */
    private fun passenger() = AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type)).single().name

    /** The signed-in passenger's call to the main backend, as the app's interceptor signs it. */
    private fun call(path: String, body: String): String {
        // Builds the main backend URL plus the api/client/v1/ prefix and the given path.
        val c = URL(server.baseUrl(BackendServer.Backend.MAIN) + "api/client/v1/" + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        // Sends the passenger name from the account along with the sign header, so the server
        // treats the call as that passenger's.
        c.setRequestProperty("X-Passenger", passenger())
        c.setRequestProperty("X-Sign", "test")
        c.outputStream.use { it.write(body.toByteArray()) }
        return c.inputStream.use { it.readBytes().decodeToString() }
    }

    /**
     * Logs in again to read the wallets and picks the one whose type has wallet_category_id 1;
     * first throws if none matches.
     */
    private fun mainWallet() = JsonParser.parseString(call("passengers/login", """{"passenger_id":${passenger()}}"""))
        .asJsonObject["wallets"].asJsonArray.map { it.asJsonObject }.first { it["type"].asJsonObject["wallet_category_id"].asInt == 1 }

    /** A top-up of the main wallet: the server hands out its payment page. */
    private fun payUrl(amount: Int) = JsonParser.parseString(call("wallets/${mainWallet()["wallet_id"].asLong}/amount", """{"amount":$amount}"""))
        .asJsonObject["url"].asString

    /** Follows the page's link with that id, as the WebView does when it is tapped. */
    private fun tap(page: Activity, linkId: String) {
        val webView = page.findViewById<WebView>(R.id.webView)
        val current = shadowOf(webView).lastLoadedUrl
        val html = URL(current).readText()
        // Finds the href of the anchor with that id in the served page; !! throws if the page has
        // no such link.
        val href = Regex("id=\"$linkId\" href=\"([^\"]+)\"").find(html)!!.groupValues[1]
        // Resolves a relative href against the current page, as the browser would.
        val next = URL(URL(current), href).toString()
        val client = shadowOf(webView).webViewClient
        // When the client handles the URL it returns true and nothing is loaded; otherwise the
        // load is played out by hand.
        if (!client.shouldOverrideUrlLoading(webView, next)) {
            webView.loadUrl(next)
            // Fetches the page so the server receives the request, since the WebView here does not
            // fetch anything itself.
            URL(next).readText()
            // Reported by hand because the WebView here never calls its client; the screen reacts
            // to the page URL from this callback.
            client.onPageStarted(webView, next, null)
        }
        Host.settle()
    }

    private fun openPage(url: String): Activity {
        val screen = Screen.WebRedirectScreen.WebRedirectUrlScreen(url)
        val page = Host.start(Intent(app, WebViewActivity::class.java).putExtras(screen.arguments!!))
        // The screen must load the given URL as soon as it is created.
        assertEquals(url, shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        return page
    }

    @Test
    fun aPaidPageReturnsOkAndOpensTheRootAFailedOneTheFailureScreen() {
        Host.signIn(server)
        val paid = openPage(payUrl(5000))
        tap(paid, "pay")
        assertTrue(paid.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(paid).resultCode)
        assertEquals(RootActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        // The paid top-up of 5000 is now the main wallet's balance.
        assertEquals(5000, mainWallet()["amount"].asInt)

        val failed = openPage(payUrl(7000))
        tap(failed, "cancel")
        assertTrue(failed.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).resultCode)
        val error = Host.start(shadowOf(app).nextStartedActivity)
        assertTrue(error is ErrorPaymentActivity)
        // Still 5000, so the cancelled top-up of 7000 added nothing.
        assertEquals(5000, mainWallet()["amount"].asInt)

        error.findViewById<android.view.View>(R.id.launchButton).performClick()
        // The launch button opens a chooser and closes the failure screen.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).nextStartedActivity.action)
        assertTrue(error.isFinishing)
        val again = Host.start(Intent(app, ErrorPaymentActivity::class.java))
        again.findViewById<android.view.View>(R.id.closeButton).performClick()
        assertTrue(again.isFinishing)
    }

    @Test
    fun contactLinksGoToTheirAppsAndAPageWithoutRoutesStaysOpen() {
        val url = server.baseUrl(BackendServer.Backend.SITE) + "info/terms"
        val page = Host.start(Intent(app, WebViewActivity::class.java).putExtras(Screen.WebViewScreen(url).arguments!!))
        val webView = page.findViewById<WebView>(R.id.webView)
        val client = shadowOf(webView).webViewClient
        // A tel link is taken by the client and opens the dialer.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:+78452000000"))
        Host.settle()
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).nextStartedActivity.action)
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:help@example.org"))
        Host.settle()
        // no mail app answers SENDTO here, so the app falls back to SEND
        assertEquals("help@example.org", shadowOf(app).nextStartedActivity.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        // On a plain page a URL ending in /success is not taken by the client.
        assertFalse(client.shouldOverrideUrlLoading(webView, url + "/success"))
        client.onPageStarted(webView, url + "/success", null)
        Host.settle()
        // Unlike the payment page, this screen stays open after the success URL starts.
        assertFalse(page.isFinishing)
    }
}
