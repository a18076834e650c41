/*
 * Checks a transport card's screen opened from a dashboard tile, with the server seeded through
 * the block passed to Cards.dashboard. The first test reads one card's balance and operation rows.
 * It then removes that card, expecting a DELETE, a toast and the screen finishing. Next it
 * unblocks a second card: first it gets a top-up prompt, and after a top-up it gets the request
 * message. The second test checks that operations load in pages of twenty, with the next page
 * fetched only after a further settle.
 */
package ru.lorririx.volga.ui.cards.operations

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
import server.BackendServer

/** A card's screen from its dashboard tile: balance, passes, operations; remove and unblock. */
@RunWith(RobolectricTestRunner::class)
class CardOperationsTest {
    private val server = BackendServer()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun aCardShowsItsBalanceAndOperationsAndIsRemovedABlockedOneAsksForATopUp() {
        // The server addresses the first bound card as 4001 and the second as 4003 in the paths
        // checked below; only the first gets top-ups.
        val root = Cards.dashboard(server) {
            Cards.bind("9643100000000001", "123")
            Cards.bind("9643100000000003", "789")
            Cards.topUp("4001", 10000)
            Cards.topUp("4001", 5000)
        }
        val card = Cards.open(Cards.cardTiles(root)[0])
        val rows = Cards.rows(card, R.id.operationsRecycler)
        assertTrue(Cards.texts(card).containsAll(listOf("0001", "300 ₽")))
        assertEquals(3, rows.size)

        card.findViewById<View>(R.id.removeBtn).performClick()
        Host.settle()
        // The DELETE, the toast and the screen finishing are checked only after Cards.press
        // follows the remove click.
        Cards.press(card)
        assertTrue(server.received().any { it.method() == "DELETE" && it.path() == "/api/cards/4001" })
        assertEquals(app().getString(R.string.card_removed_label), ShadowToast.getTextOfLatestToast())
        assertTrue(card.isFinishing)

        // The second tile opens card 4003, which the unlock request below targets.
        val blocked = Cards.open(Cards.cardTiles(root)[1])
        blocked.findViewById<View>(R.id.unblockBtn).performClick()
        Host.settle()
        assertTrue(server.received().any { it.method() == "PUT" && it.path() == "/api/cards/4003/unlock" })
        // With no top-up, the unlock request is answered by a prompt to top the card up first.
        assertEquals("Пополните карту, чтобы разблокировать её", Cards.message(blocked))
        Cards.press(blocked)
        // After topping up 4003 with 5000, the same button yields the request message instead of
        // the prompt.
        Cards.topUp("4003", 5000)
        blocked.findViewById<View>(R.id.unblockBtn).performClick()
        Host.settle()
        assertEquals(app().getString(R.string.card_request_label), Cards.message(blocked))
    }

    private fun app() = Cards.app

    @Test
    fun operationsComeInPagesOfTwentyAsTheListScrollsToItsEnd() {
        val root = Cards.dashboard(server) {
            Cards.bind("9643100000000001", "123")
            // Top-ups of 100 to 124 kopecks, one each; the last one, 124, shows as 1.24 ₽.
            repeat(25) { Cards.topUp("4001", 100 + it) }
        }
        val card = Cards.open(Cards.cardTiles(root)[0])
        // 21 rows: the first page of 20 plus one more row; the next page has not been loaded yet.
        assertEquals(21, Cards.rows(card, R.id.operationsRecycler).size)
        Host.settle()
        val rows = Cards.rows(card, R.id.operationsRecycler)
        // 26 rows after settling: the second page added the remaining five top-ups.
        assertEquals(26, rows.size)
        // rows[1] is the newest top-up (124 kopecks) and rows[25] the oldest (100 kopecks), so the
        // list runs newest first and rows[0] is not a top-up.
        assertEquals(listOf("1.24 ₽", "1 ₽"), listOf(rows[1], rows[25]).map { Cards.texts(it)[1] })
        // distinct() collapses repeated fetches, so this proves pages 1 and 2 were each asked for
        // with pagesize 20 and that no third page was requested.
        assertEquals(listOf("page=1&pagesize=20", "page=2&pagesize=20"),
            server.received().filter { it.path() == "/api/cards/4001/transactions" }.map { it.query() }.distinct())
    }
}
