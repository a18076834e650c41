/*
 * Checks topping the account purse up from the wallet screen, reached through the dashboard
 * balance. amount sets the amount field and returns what the field then holds, so refused input
 * shows in the result. payable reads whether the complete button is enabled. The first test pays a
 * preset and then a typed 25, and reads the dashboard purse after each payment. The second test
 * checks the field's limits and that only the accepted amount reaches the server, in kopecks.
 */
package ru.lorririx.volga.ui.replenish.cash

import android.app.Activity
import android.view.View
import android.widget.EditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.lorririx.volga.Host
import ru.lorririx.volga.R
import ru.lorririx.volga.ui.cards.Cards
import ru.lorririx.volga.ui.root.RootActivity
import server.BackendServer

/** Topping the account purse up from the wallet screen. */
@RunWith(RobolectricTestRunner::class)
class ReplenishCashTest {
    private val server = BackendServer()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    /** Dashboard balance -> wallet -> top up. */
    private fun topUpScreen(root: Activity): Activity =
        Cards.open(Cards.open(root.findViewById(R.id.balanceLayout)).findViewById(R.id.replenishCashBtn))

    /**
     * Reading the text back after setText shows what the field actually kept.
     */
    private fun amount(screen: Activity, text: String) = screen.findViewById<EditText>(R.id.amountEdit).run {
        setText(text)
        this.text.toString()
    }

    private fun payable(screen: Activity) = screen.findViewById<View>(R.id.completeBtn).isEnabled

    @Test
    fun aPresetAndATypedAmountReachThePurseAndTooLittleCannotBePaid() {
        var root = Cards.dashboard(server)
        var screen = topUpScreen(root)
        // 0.99 is too little, so completion is disabled until the preset sets an amount.
        amount(screen, "0.99")
        assertFalse(payable(screen))
        // Index 2 is the 500 ₽ preset, as the page text checked next confirms.
        Cards.rows(screen, R.id.presetRecycler)[2].performClick()
        screen.findViewById<View>(R.id.completeBtn).performClick()
        Host.settle()
        // Cards.pay returns the page text, which shows the amount with two decimals.
        assertTrue(Cards.pay(null, true).contains("500.00 ₽"))
        root = Cards.next()
        assertTrue(root is RootActivity)
        assertTrue(Cards.texts(root.findViewById<View>(R.id.mobileView)).contains("500 ₽"))

        screen = topUpScreen(root)
        amount(screen, "25")
        screen.findViewById<View>(R.id.completeBtn).performClick()
        Host.settle()
        Cards.pay(null, true)
        root = Cards.next()
        // 500 + 25 = 525 ₽.
        assertTrue(Cards.texts(root.findViewById<View>(R.id.mobileView)).contains("525 ₽"))
    }

    @Test
    fun typedRublesBecomeKopecksAndInputPastTwoDecimalsIsRefused() {
        val screen = topUpScreen(Cards.dashboard(server))
        assertEquals("12.34", amount(screen, "12.34"))
        // A third decimal is refused, so the field keeps 12.34.
        assertEquals("12.34", amount(screen, "12.345"))
        // Five digits without a point are refused too, so the field still holds 12.34.
        assertEquals("12.34", amount(screen, "12345"))
        // .99 alone is too little to pay.
        amount(screen, ".99")
        assertFalse(payable(screen))
        amount(screen, "1.15")
        assertTrue(payable(screen))
        screen.findViewById<View>(R.id.completeBtn).performClick()
        Host.settle()
        // After the payment, 0.29 also disables completion.
        amount(screen, "0.29")
        assertFalse(payable(screen))
        // Only the 1.15 ₽ payment was sent, as 115 kopecks, to purse wallet 2001.
        assertEquals(listOf("{\"amount\":115}"), server.received().filter { it.path() == "/api/client/v1/wallets/2001/amount" }.map { it.body() })
    }
}
