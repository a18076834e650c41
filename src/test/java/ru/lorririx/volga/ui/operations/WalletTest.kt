/*
 * Checks the account wallet screen opened from the dashboard balance. The seed is a 300 ₽ purse
 * top-up and two preset pass purchases. The purse balance must show on the dashboard and in the
 * wallet, along with the two pass names. Each operation row carries a title, an amount and a
 * receipt label. Clicking the top-up row starts a view of a receipt URL, and that page, fetched
 * with Cards.get, must name the top-up.
 */
package ru.lorririx.volga.ui.operations

import android.view.View
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.lorririx.volga.R
import ru.lorririx.volga.ui.cards.Cards
import server.BackendServer

/** The account wallet from the dashboard's balance: the purse, the pass wallets and their operations. */
@RunWith(RobolectricTestRunner::class)
class WalletTest {
    private val server = BackendServer()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun thePurseAndTwoPassesShowWithTheirOperations() {
        val root = Cards.dashboard(server) {
            // 30000 kopecks, shown below as 300 ₽.
            Cards.topUpPurse(30000)
            Cards.buyPreset(1, 2)
            Cards.buyPreset(3, 3)
        }
        assertTrue(Cards.texts(root.findViewById<View>(R.id.mobileView)).contains("300 ₽"))
        val wallet = Cards.open(root.findViewById(R.id.balanceLayout))
        val rows = Cards.rows(wallet, R.id.operationsRecycler)
        assertTrue(Cards.texts(wallet).containsAll(listOf("+7 999 123-45-67", "300 ₽", "10 поездок", "20 поездок")))
        // The pass purchase sits at index 1 and the top-up, seeded first, at index 3.
        assertEquals(listOf("Проездной «20 поездок»", "560 ₽", "Чек"), Cards.texts(rows[1]))
        assertEquals(listOf("Пополнение кошелька", "+300 ₽", "Чек"), Cards.texts(rows[3]))
        rows[3].performClick()
        // The started intent's data is the receipt URL; the test fetches that URL to read the
        // receipt itself.
        val receipt = org.robolectric.Shadows.shadowOf(Cards.app).nextStartedActivity.data.toString()
        assertTrue(receipt.endsWith("/receipt/pay/1") && Cards.get(receipt).contains("Пополнение кошелька"))
    }
}
