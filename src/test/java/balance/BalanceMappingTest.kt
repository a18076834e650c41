/*
 * Checks how CardMapper and BalanceMapper turn cards and wallets into the dashboard's tile texts,
 * with real resources loaded through Robolectric for ResourceHelper. Card tiles show the last four
 * digits of the number and a purse amount only for transport cards. They also show a pass count or
 * a buy prompt. The account summary reads its purse, passes and bank card from wallets told apart
 * by type.
 */
package balance

import app.util.ResourceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.lorririx.volga.model.Balance
import ru.lorririx.volga.model.Card
import ru.lorririx.volga.model.CardPass
import ru.lorririx.volga.model.Wallet
import ru.lorririx.volga.model.WalletType

/** The dashboard's tiles: cards by their last digits, purse and passes; the account's purse, passes and bank card. */
@RunWith(RobolectricTestRunner::class)
class BalanceMappingTest {
    private val rm = ResourceHelper(RuntimeEnvironment.getApplication())

    @Test
    fun cardsShowLastDigitsAPurseOnlyForTransportCardsAndTheirPasses() {
        // Balances are in kopecks. 36250 shows as "362.50 ₽", and -3200 shows as "-32 ₽", with the
        // zero fraction dropped.
        val cards = CardMapper(rm).mapCards(listOf(
            Card("1", "tk", pan = "9643100000000001", balance = 36250),
            Card("2", "tk", pan = "9643100000000003", balance = -3200, inBlackList = true),
            Card("3", "bank", pan = "2200 •••• •••• 1002", passes = listOf(CardPass(11, rides = 0, days = 30), CardPass(12, rides = 20, days = 30)))
        ))
        // The last four digits are taken even from a number written with spaces and bullets.
        assertEquals(listOf("0001", "0003", "1002"), cards.map { it.number })
        // The bank card has no purse line at all, so its span is null rather than empty.
        assertEquals(listOf("362.50 ₽", "-32 ₽", null), cards.map { it.cashAmountSpan?.toString() })
        assertEquals(listOf(false, true, false), cards.map { it.isBlocked })
        // A transport card with no passes shows the buy prompt, and a blacklisted card shows
        // nothing. The bank card counts both passes, even the one with 0 rides.
        assertEquals(listOf("Купить", "", "2 проездных"), cards.map { it.passAmountSpan.toString() })
    }

    @Test
    fun theAccountShowsItsPurseItsPassesAndItsBankCard() {
        // The purse wallet holds 52500 kopecks, shown as "525 ₽". The second wallet's amount of 10
        // is the pass count, and the third carries the bank card in its meta.
        val purse = Wallet(1, amount = 52500, type = WalletType(1, 1))
        val pass = Wallet(2, amount = 10, type = WalletType(2, 2))
        val card = Wallet(3, type = WalletType(10001, 7), meta = Wallet.Meta(cardPan = "•••• 4002", cardType = "MIR"))
        val full = BalanceMapper(rm).buildSummary(Balance(listOf(purse, pass, card)))
        assertEquals("525 ₽", full.cashSpan.toString())
        assertTrue(full.passSpan.toString().contains("10"))
        assertEquals("4002", full.card!!.pan)

        // With only an empty purse, the summary shows "0 ₽" and ends the pass line with the buy
        // prompt. It has no bank card.
        val empty = BalanceMapper(rm).buildSummary(Balance(listOf(Wallet(1, type = WalletType(1, 1)))))
        assertEquals("0 ₽", empty.cashSpan.toString())
        assertTrue(empty.passSpan.toString().endsWith("Купить"))
        assertNull(empty.card)
    }
}
