/*
 * Checks topping a transport card up from its screen. pay opens the cash screen, lets the caller
 * choose an amount, clicks complete and accepts the payment page. It then returns to the card and
 * hands back the page text from Cards.pay. The first payment checks the presets and that 0.5
 * disables completion before it picks a preset; the second payment types 12.5. Card balances and
 * the replenish bodies, sent in kopecks, are compared at the end.
 */
package ru.lorririx.volga.ui.cards.replenish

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
import server.BackendServer

/** Topping a transport card up from its screen: a preset or a typed amount, paid on the page. */
@RunWith(RobolectricTestRunner::class)
class CardReplenishTest {
    private val server = BackendServer()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    private fun pay(card: Activity, choose: (Activity) -> Unit): String {
        val cash = Cards.open(card.findViewById(R.id.replenishCashBtn))
        choose(cash)
        cash.findViewById<View>(R.id.completeBtn).performClick()
        Host.settle()
        val page = Cards.pay(cash, true)
        // An accepted payment must finish the cash screen before the test returns to the card.
        assertTrue(cash.isFinishing)
        Cards.returnTo(card)
        return page
    }

    @Test
    fun aPresetAndATypedAmountReachTheCardAndTooLittleCannotBePaid() {
        val root = Cards.dashboard(server) { Cards.bind("9643100000000001", "123") }
        val card = Cards.open(Cards.cardTiles(root)[0])

        val page1 = pay(card) { cash ->
            val presets = Cards.rows(cash, R.id.presetRecycler)
            assertEquals(listOf("100 ₽", "200 ₽", "500 ₽", "1000 ₽"), presets.flatMap { Cards.texts(it) })
            cash.findViewById<EditText>(R.id.amountEdit).setText("0.5")
            // Half a ruble is too little, so completion is disabled; the preset click that follows
            // replaces the typed amount.
            assertFalse(cash.findViewById<View>(R.id.completeBtn).isEnabled)
            presets[1].performClick()
        }
        assertTrue(page1.contains("200.00 ₽"))
        // 200 ₽ brings the balance to 350 ₽, so the card held 150 ₽ before.
        assertTrue(Cards.texts(card).contains("350 ₽"))

        val page2 = pay(card) { it.findViewById<EditText>(R.id.amountEdit).setText("12.5") }
        assertTrue(page2.contains("12.50 ₽"))
        // 350 + 12.50 = 362.50 ₽; whole balances drop the decimals, and fractional ones keep two.
        assertTrue(Cards.texts(card).contains("362.50 ₽"))
        // Bodies carry kopecks: 200 ₽ becomes 20000 and 12.50 ₽ becomes 1250.
        assertEquals(listOf("{\"amount\":20000}", "{\"amount\":1250}"),
            server.received().filter { it.path() == "/api/cards/4001/replenish" }.map { it.body() })
    }
}
