/*
 * Checks the bank card bound to the account, reached through the dashboard's card wallet. The
 * empty screen offers to add a card and shows no operations. A refused bank page leads to
 * ErrorPaymentActivity, while an accepted one leads to a dashboard whose card wallet opens a
 * screen showing the bound card. Removing the card needs a Cards.press after the click. After that
 * a toast and a DELETE for wallet 2004 are expected, and both binding attempts must have posted to
 * the wallets endpoint.
 */
package ru.lorririx.volga.ui.operations.card

import android.content.Intent
import android.view.View
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import ru.lorririx.volga.Host
import ru.lorririx.volga.R
import ru.lorririx.volga.ui.cards.Cards
import ru.lorririx.volga.ui.error.ErrorPaymentActivity
import server.BackendServer

/** The bank card bound to the account: bound through the bank's page, shown, removed. */
@RunWith(RobolectricTestRunner::class)
class MobileCardOperationsTest {
    private val server = BackendServer()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun aBankCardIsBoundShownAndRemovedARefusedBindingShowsTheFailure() {
        val root = Cards.dashboard(server)
        // the dashboard's card wallet (shown in the cards-only mode) opens this screen
        root.findViewById<View>(R.id.cardWalletLayout).performClick()
        Host.settle()
        var screen = Cards.next()
        assertEquals(listOf("Добавить карту", "Операций пока нет"), Cards.texts(screen))
        screen.findViewById<View>(R.id.addCardBtn).performClick()
        Host.settle()
        // The refused attempt comes first and still sends a POST, which is counted at the end.
        Cards.pay(null, false)
        assertTrue(Cards.next() is ErrorPaymentActivity)
        screen.findViewById<View>(R.id.addCardBtn).performClick()
        Host.settle()
        Cards.pay(null, true)
        val again = Cards.next()
        // The card wallet is opened from the dashboard that followed the accepted binding, not
        // from the first root.
        again.findViewById<View>(R.id.cardWalletLayout).performClick()
        Host.settle()
        screen = Cards.next()
        assertTrue(Cards.texts(screen).containsAll(listOf("Банковская карта", "4002", "Удалить")))
        screen.findViewById<View>(R.id.removeBtn).performClick()
        Host.settle()
        Cards.press(screen)
        assertEquals(Cards.app.getString(R.string.replenish_card_removed_label), ShadowToast.getTextOfLatestToast())
        assertTrue(server.received().any { it.method() == "DELETE" && it.path() == "/api/client/v1/wallets/2004" })
        // Two POSTs: the refused attempt and the accepted one.
        assertEquals(2, server.received().count { it.method() == "POST" && it.path() == "/api/client/v1/wallets" })
    }
}
