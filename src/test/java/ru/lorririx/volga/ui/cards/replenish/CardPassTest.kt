/*
 * Checks the purchase of passes for a transport card bound in the dashboard seed. choose opens the
 * pass screen from the card, taps a row in the given list, settles and calls Cards.press on it. It
 * returns that screen for Cards.pay. A refused payment must lead to ErrorPaymentActivity, and two
 * accepted payments must each finish their pass screen. The card then lists both passes, and the
 * server holds one POST per attempt, refused ones included.
 */
package ru.lorririx.volga.ui.cards.replenish

import android.app.Activity
import android.view.View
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

/** Buying passes for a transport card: grouped passes, confirm, the payment page, the pass on the card. */
@RunWith(RobolectricTestRunner::class)
class CardPassTest {
    private val server = BackendServer()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    /** Opens the card's pass screen and taps the pass in the given list, confirming it. */
    private fun choose(card: Activity, list: Int, index: Int): Activity {
        val passes = Cards.open(card.findViewById(R.id.replenishPassBtn))
        Cards.rows(passes, list)[index].performClick()
        Host.settle()
        // Cards.press comes after the tap has settled and before the screen is handed to
        // Cards.pay.
        Cards.press(passes)
        return passes
    }

    @Test
    fun twoPassesReachASocialCardAndARefusedPaymentShowsTheFailure() {
        val root = Cards.dashboard(server) { Cards.bind("9643100000000002", "456") }
        val card = Cards.open(Cards.cardTiles(root)[0])

        val refused = choose(card, R.id.ridesPassRecycler, 0)
        // One screen shows all groups at once (ride passes, month passes and the social group), so
        // a single text check covers several lists.
        assertTrue(Cards.texts(refused).containsAll(listOf("20 поездок", "600 ₽", "Месячный проездной", "1500 ₽", "Социальные проездные", "Социальный проездной")))
        Cards.pay(refused, false)
        assertTrue(Cards.next() is ErrorPaymentActivity)

        // Pairs of list id and row index: the first rides pass again, then the first days pass.
        for ((list, index) in listOf(R.id.ridesPassRecycler to 0, R.id.daysPassRecycler to 0)) {
            val passes = choose(card, list, index)
            Cards.pay(passes, true)
            assertTrue(passes.isFinishing)
        }
        // Cards.returnTo brings the test back to the card screen before its updated texts are
        // read.
        Cards.returnTo(card)
        // the rides pass is named "20 поездок" and has 20 rides left
        assertTrue(Cards.texts(card).let { it.contains("Месячный проездной") && it.count { text -> text == "20 поездок" } == 2 })
        // Bodies in order: the refused rides pass (12), the accepted rides pass (12), then the
        // days pass (11).
        assertEquals(listOf("{\"service_id\":12}", "{\"service_id\":12}", "{\"service_id\":11}"),
            server.received().filter { it.method() == "POST" && it.path() == "/api/services/4002" }.map { it.body() })
    }
}
