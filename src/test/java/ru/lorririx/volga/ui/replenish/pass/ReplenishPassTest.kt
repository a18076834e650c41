/*
 * Drives a pass purchase through the screens against a local BackendServer that is started and
 * stopped around each test. The private buy helper goes from the dashboard through the wallet to
 * the pass list, picks a row, confirms it and returns the payment page that Cards.pay yields.
 * After each successful payment, Cards.next hands back the new root screen, and the next buy must
 * start from that screen.
 */
package ru.lorririx.volga.ui.replenish.pass

import android.app.Activity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.lorririx.volga.Host
import ru.lorririx.volga.R
import ru.lorririx.volga.ui.cards.Cards
import ru.lorririx.volga.ui.error.ErrorPaymentActivity
import server.BackendServer

/** Buying an account pass from the wallet screen, for the location chosen on the pass screen. */
@RunWith(RobolectricTestRunner::class)
class ReplenishPassTest {
    private val server = BackendServer()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    /** Dashboard balance -> wallet -> buy a pass -> the pass at this index, confirmed -> the payment page. */
    private fun buy(root: Activity, index: Int, success: Boolean): String {
        // The inner open follows the dashboard's balance block to the wallet, and the outer open
        // follows the wallet's pass button to the pass list.
        val passes = Cards.open(Cards.open(root.findViewById(R.id.balanceLayout)).findViewById(R.id.replenishPassBtn))
        assertEquals("Приволжск", Cards.texts(passes)[0])
        Cards.rows(passes, R.id.ridesPassRecycler)[index].performClick()
        Host.settle()
        Cards.press(passes)
        return Cards.pay(null, success)
    }

    @Test
    fun twoPassesJoinTheWalletAndARefusedPaymentShowsTheFailure() {
        var root = Cards.dashboard(server)
        assertTrue(buy(root, 0, false).contains("10 поездок"))
        assertTrue(Cards.next() is ErrorPaymentActivity)

        buy(root, 0, true)
        root = Cards.next()
        assertTrue(buy(root, 2, true).contains("20 поездок"))
        root = Cards.next()
        val wallet = Cards.open(root.findViewById(R.id.balanceLayout))
        assertTrue(Cards.texts(wallet).containsAll(listOf("10 поездок", "20 поездок")))
        val presets = server.received().filter { it.path() == "/api/client/v1/wallets/presets" }
        assertTrue(presets.isNotEmpty() && presets.all { it.header("X-Location-ID") == "1" })
        // There are three buys, the refused one included, so each confirmation posts one
        // wallet-from-preset request whether or not the payment then succeeds.
        assertEquals(3, server.received().count { it.path() == "/api/client/v1/wallet-from-preset" })
    }
}
