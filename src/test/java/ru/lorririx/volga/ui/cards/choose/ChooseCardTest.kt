/*
 * Drives the binding of bank cards from the dashboard's add tile. bind opens the choose screen
 * from the last tile, clicks the bank-card button and answers the bank's page through Cards.pay
 * with the given outcome. It then returns the activity that follows. A refused binding must lead
 * to ErrorPaymentActivity, which its close button finishes. Two accepted bindings must return to
 * RootActivity and add two tiles, while the server counts every attempt.
 */
package ru.lorririx.volga.ui.cards.choose

import android.app.Activity
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.lorririx.volga.R
import ru.lorririx.volga.ui.cards.Cards
import ru.lorririx.volga.ui.error.ErrorPaymentActivity
import ru.lorririx.volga.ui.root.RootActivity
import server.BackendServer

/** Binding bank cards from the dashboard's add tile through the bank's page. */
@RunWith(RobolectricTestRunner::class)
class ChooseCardTest {
    private val server = BackendServer()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    /** Dashboard "+" -> choose screen -> "add a bank card" -> the bank's page. */
    private fun bind(root: Activity, success: Boolean): Activity {
        val choose = Cards.open(Cards.cardTiles(root).last())
        choose.findViewById<android.view.View>(R.id.addBankCardButton).performClick()
        ru.lorririx.volga.Host.settle()
        // No activity is passed for the bank's page here; success alone decides whether the page
        // accepts or refuses.
        Cards.pay(null, success)
        return Cards.next()
    }

    @Test
    fun twoBankCardsJoinTheDashboardAndARefusedBindingShowsTheFailure() {
        var root = Cards.dashboard(server)
        val failed = bind(root, false)
        assertTrue(failed is ErrorPaymentActivity)
        failed.findViewById<android.view.View>(R.id.closeButton).performClick()
        ru.lorririx.volga.Host.settle()
        assertTrue(failed.isFinishing)
        // root is replaced so that the next bind starts from the dashboard the accepted binding
        // returned.
        root = bind(root, true)
        assertTrue(root is RootActivity)
        root = bind(root, true)
        // Only the two accepted bindings become tiles, and the blank add tile stays last; the
        // refused attempt adds none.
        assertEquals(listOf("1002", "1003", ""), Cards.cardTiles(root).map { it.findViewById<TextView>(R.id.numberLabel).text.toString() })
        // Three POSTs: the refused attempt still reaches the server, along with the two accepted
        // ones.
        assertEquals(3, server.received().count { it.method() == "POST" && it.path() == "/api/cards/bank" })
    }
}
