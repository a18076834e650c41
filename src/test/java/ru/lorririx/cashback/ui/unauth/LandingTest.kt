package ru.lorririx.cashback.ui.unauth

import app.bonuses.MainBonusesFragment
import app.ui.partners.PartnersFragment
import app.unauth.UnAuthFragment
import inputphone.InputPhoneFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.lorririx.cashback.R
import ru.lorririx.cashback.services.CashBackProvider
import ru.lorririx.cashback.ui.Bms
import server.BackendServer
import ui.webview.WebViewFragment

/** The module's host and its landing: who sees what, and where each landing button leads. */
@RunWith(RobolectricTestRunner::class)
class LandingTest {
    private val server = BackendServer()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun anUnregisteredPassengerLandsOnTheProgrammeAndARegisteredOneOnTheCard() {
        val bms = Bms(server).open("9161112233")
        assertTrue(bms.screen is UnAuthFragment)
        bms.registerCard()
        assertTrue(bms.screen is MainBonusesFragment)
        // the next time the module starts it opens on the card
        bms.top.recreate()
        bms.settle()
        assertTrue(bms.screen is MainBonusesFragment)
    }

    @Test
    fun theLandingLeadsToPartnersTheRegistrationPageAndPhoneLinking() {
        val bms = Bms(server).open()
        bms.click(R.id.skipAuth)
        assertTrue(bms.screen is PartnersFragment)
        assertTrue(bms.texts().containsAll(listOf("Аптека «Здоровье»", "Продукты «Рядом»")))
        bms.back()
        assertTrue(bms.screen is UnAuthFragment)

        bms.click(R.id.registration)
        assertTrue(bms.screen is WebViewFragment)
        val (url, page) = bms.page(R.id.web_view)
        assertEquals("http://127.0.0.1:18082/pages/registration", url)
        assertTrue(page.contains("Регистрация в программе"))
        bms.back()

        // an account that holds no phone hands the module none: the passenger links by typing the phone
        CashBackProvider(bms.top).setTrustedPhone("")
        bms.click(R.id.linkAccount)
        assertTrue(bms.screen is InputPhoneFragment)
    }
}
