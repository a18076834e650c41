/*
 * Checks the virtual card in two ways. First through the full Bms flow, where the screen shows
 * balances, a countdown, switchable barcodes and buttons to other screens. Then directly on
 * CashBackInteractor, with values stored in prefs and an Api that fails on any call, comparing its
 * barcode with codes built from the salt, card number and two-minute window.
 */
package ru.lorririx.cashback.ui.main

import android.view.View
import app.cashback.CashBackInteractor
import app.data2.BonusPrefs
import app.data2.BonusesRemoteSource
import app.partner.offers.PartnerOffersFragment
import app.result.Result
import app.storage.PreferencesStore
import app.ui.partners.PartnersFragment
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.lorririx.cashback.R
import ru.lorririx.cashback.source.remote.Api
import ru.lorririx.cashback.ui.Bms
import ru.lorririx.volga.Host
import server.BackendServer
import ui.webview.WebViewFragment
import util.Md5Hasher

/** The virtual card: its code (QR or PDF417) with the countdown to the next one, the bonuses and the buttons. */
@RunWith(RobolectricTestRunner::class)
class CardTest {
    private val server = BackendServer()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun theCardShowsItsCodeBonusesAndLeadsOn() {
        val bms = Bms(server).open("9161112233")
        bms.registerCard()
        Thread.sleep(1500) // the countdown ticks each second on its own timer
        bms.settle()
        val texts = bms.texts()
        // Exactly two visible texts must read 100.00; any further one would fail this check.
        assertEquals(listOf("100.00", "100.00"), texts.filter { it == "100.00" })
        // The countdown pattern accepts 00:00 to 01:59, one two-minute window. Only one salt
        // request is expected for the whole card screen.
        assertTrue(texts.any { it.matches(Regex("0[01]:[0-5][0-9]")) })
        assertEquals(1, server.received().count { it.path() == "/card/salt" })
        // a tap on the code switches QR -> PDF417 -> QR
        assertTrue(bms.v<View>(R.id.square_barcode).isShown)
        bms.click(R.id.barcode_images_content)
        assertTrue(bms.v<View>(R.id.rectangle_barcode).isShown && !bms.v<View>(R.id.square_barcode).isShown)
        bms.click(R.id.barcode_images_content)
        assertTrue(bms.v<View>(R.id.square_barcode).isShown)

        bms.click(R.id.balance_button)
        assertTrue(bms.screen is WebViewFragment)
        assertTrue(bms.page(R.id.web_view).second.contains("Баланс"))
        bms.back()
        bms.click(R.id.support_button)
        assertTrue(bms.screen is PartnerOffersFragment)
        bms.back()
        bms.click(R.id.rules_button)
        assertTrue(bms.screen is PartnersFragment)
    }

    @Test
    fun theCodeIsTheCardsSaltedHashOfTheCurrentTwoMinutes() {
        val prefs = BonusPrefs(PreferencesStore(RuntimeEnvironment.getApplication().getSharedPreferences("j15-card", 0)))
        prefs.setSalt("5a1t")
        prefs.setCardNumber("7800000100000001")
        prefs.setClientId(42)
        // Any call on this Api throws, so a code only comes out when the interactor works from the
        // salt already stored in prefs.
        val offline = Proxy.newProxyInstance(Api::class.java.classLoader, arrayOf(Api::class.java)) { _, m, _ ->
            throw AssertionError("the stored salt is used, no ${m.name}")
        } as Api
        val interactor = CashBackInteractor(prefs, BonusesRemoteSource(offline), Md5Hasher())
        val windows = ArrayList<Long>()
        var code: Result<String>? = null
        // The window index is taken both before and after the call, so a two-minute boundary
        // passing in between is still accepted; for example, 359_999 ms gives window 2 and 360_000
        // ms gives window 3.
        windows.add(System.currentTimeMillis() / 120_000)
        interactor.getBarcode().subscribe { r -> code = r }
        Host.settle()
        windows.add(System.currentTimeMillis() / 120_000)
        // Each expected code is BMSQR_, then the hash of salt, card number and window index joined
        // without separators, then the fixed suffix.
        val expected = windows.map { "BMSQR_" + Md5Hasher().md5("5a1t7800000100000001$it") + "420" }
        assertTrue(code!!.getOrNull() in expected)
    }
}
