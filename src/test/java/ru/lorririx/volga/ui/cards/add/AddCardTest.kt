/*
 * Drives the add-transport-card flow against a BackendServer that is started before each test and
 * stopped after it. addScreen walks from the dashboard's last tile through the choose screen to
 * the add screen. add fills the number and secret fields, clicks add and settles before anything
 * is read. The test checks three things: a short number keeps the screen open with a message, each
 * full number leads back to a RootActivity, and the dashboard tiles agree with the requests the
 * server received.
 */
package ru.lorririx.volga.ui.cards.add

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
import ru.lorririx.volga.R
import ru.lorririx.volga.ui.cards.Cards
import ru.lorririx.volga.ui.root.RootActivity
import server.BackendServer

/** Adding transport cards from the dashboard's add tile. */
@RunWith(RobolectricTestRunner::class)
class AddCardTest {
    private val server = BackendServer()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    /** Dashboard "+" -> choose screen -> "Добавить транспортную карту" -> the add screen. */
    private fun addScreen(root: Activity): Activity {
        // The last tile is the add tile: in the final assertion it is the one with a blank number
        // label, after the card tiles.
        val choose = Cards.open(Cards.cardTiles(root).last())
        return Cards.open(choose.findViewById(R.id.closeLabel))
    }

    private fun add(screen: Activity, number: String, cvv: String) {
        screen.findViewById<EditText>(R.id.cardText).setText(number)
        screen.findViewById<EditText>(R.id.secretText).setText(cvv)
        screen.findViewById<View>(R.id.addButton).performClick()
        ru.lorririx.volga.Host.settle()
    }

    @Test
    fun twoCardsJoinTheDashboardAndAShortNumberIsRefused() {
        var root = Cards.dashboard(server)
        val first = addScreen(root)
        add(first, "96431000", "123")
        assertEquals("Карта с таким номером не найдена", Cards.message(first))
        // The eight typed digits are kept in the field grouped in fours with a space, so the
        // trimmed text is "9643 1000".
        assertEquals("9643 1000", first.findViewById<EditText>(R.id.cardText).text.toString().trim())
        assertFalse(first.isFinishing)

        add(first, "9643100000000001", "123")
        // A successful add leaves the add screen, and the activity that follows must be the
        // dashboard again.
        root = Cards.next()
        assertTrue(root is RootActivity)
        add(addScreen(root), "9643100000000002", "456")
        root = Cards.next()

        // Tiles show the last four digits of each number in the order the cards were added, with
        // the blank add tile last.
        assertEquals(listOf("0001", "0002", ""), Cards.cardTiles(root).map { it.findViewById<android.widget.TextView>(R.id.numberLabel).text.toString() })
        val sent = server.received().filter { it.path() == "/api/cards/tk" }.map { it.body() }
        // Three requests means the refused short number was also sent, along with the two accepted
        // ones; index 2 is the second accepted card.
        assertEquals(3, sent.size)
        assertTrue(sent[2].contains("\"card_pan\":\"9643100000000002\"") && sent[2].contains("\"card_cvv\":\"456\""))
    }
}
