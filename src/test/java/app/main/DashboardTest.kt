/*
 * Drives the dashboard of a signed-in passenger against a local backend. The test adds a transport
 * card through the server, launches the screen and reads the texts of its wallet and card views.
 * It then tops up the main wallet and adds a second card directly on the server, and pulls to
 * refresh. Finally it checks that exactly one more login request was made, that the new balance
 * and both cards appear, and that the spinner has stopped. The server starts and stops around each
 * test.
 */
package app.main

import android.accounts.AccountManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.lorririx.volga.Host
import ru.lorririx.volga.R
import server.BackendServer
import java.net.HttpURLConnection
import java.net.URL

/** The dashboard of a signed-in passenger: the wallet's balance and the transport cards, refreshed by a pull. */
@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    private val server = BackendServer()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    /**
     * single() makes the test fail if sign-in left no account, or more than one account, of the
     * app's type.
     */
    private fun passenger() = AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type)).single().name

    /** What another screen of the app (or the card's payment page) does on the server for this passenger. */
    private fun call(path: String, body: String?): String {
        val c = URL(server.baseUrl(BackendServer.Backend.MAIN) + path).openConnection() as HttpURLConnection
        c.setRequestProperty("X-Passenger", passenger())
        // Direct calls do not go through the app's signing; they send the fixed value "test" as
        // the signature.
        c.setRequestProperty("X-Sign", "test")
        // A body turns the call into a POST with that JSON written out; without a body the
        // connection stays a GET.
        if (body != null) {
            c.requestMethod = "POST"
            c.doOutput = true
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        // Reading the input stream sends the request, and HttpURLConnection throws on an error
        // status, so a failed call fails the test.
        return c.inputStream.use { it.readBytes().decodeToString() }
    }

    private fun pull(swipe: SwipeRefreshLayout) {
        // The spinner is set first, as a real pull would do, so the final assertion shows the
        // screen clears it. The listener is read from SwipeRefreshLayout's private field mListener
        // because the class has no getter for it.
        swipe.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        Host.settle()
    }

    private fun topUpMainWallet(amount: Int) {
        // The login response lists the passenger's wallets; the one with wallet_category_id 1 is
        // the main wallet, and first throws if there is none.
        val wallet = JsonParser.parseString(call("api/client/v1/passengers/login", """{"passenger_id":${passenger()}}""")).asJsonObject["wallets"].asJsonArray
            .map { it.asJsonObject }.first { it["type"].asJsonObject["wallet_category_id"].asInt == 1 }
        // Asking for a top-up returns a payment page URL. Opening its /success path below is what
        // completes the payment on the server.
        val url = JsonParser.parseString(call("api/client/v1/wallets/${wallet["wallet_id"]}/amount", """{"amount":$amount}""")).asJsonObject["url"].asString
        URL("$url/success").readText()
    }

    @Test
    fun theBalanceAndCardsShowAndAPullRefreshesThem() {
        Host.signIn(server)
        call("api/cards/tk", """{"phone_number":"79991234567","card_pan":"9643100000000001","card_cvv":"123"}""")
        val root = Host.launch()
        Host.settle()
        assertTrue(Host.texts(root.findViewById(R.id.mobileView)).containsAll(listOf("Баланс", "0 ₽")))
        // Only four-digit texts are kept, which here are the last digits of the card numbers:
        // 9643100000000001 shows as 0001.
        assertEquals(listOf("0001"), Host.texts(root.findViewById(R.id.cardsView)).filter { it.matches(Regex("\\d{4}")) })
        assertTrue(root.findViewById<View>(R.id.swipeRefresh).isShown)

        // The amount 5000 shows as "50 ₽" after the refresh, so the amount is counted in
        // hundredths: 5000 / 100 = 50.
        topUpMainWallet(5000)
        call("api/cards/tk", """{"phone_number":"79991234567","card_pan":"9643100000000002","card_cvv":"456"}""")
        // Login requests are counted before the pull, so the next assertion proves the pull caused
        // exactly one new load.
        val loads = server.received().count { it.path().endsWith("passengers/login") }
        pull(root.findViewById(R.id.swipeRefresh))
        assertEquals(loads + 1, server.received().count { it.path().endsWith("passengers/login") })
        assertTrue(Host.texts(root.findViewById(R.id.mobileView)).contains("50 ₽"))
        assertEquals(listOf("0001", "0002"), Host.texts(root.findViewById(R.id.cardsView)).filter { it.matches(Regex("\\d{4}")) })
        assertTrue(!root.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing)
    }
}
