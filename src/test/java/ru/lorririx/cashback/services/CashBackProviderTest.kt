/*
 * Checks two values the main app hands on to the cashback module. In the first test the push
 * service receives a token, and every request to the cashback backend must then carry it in
 * X-PUSH-ID while the main backend gets it in a request body. In the second, the module is opened
 * with a phone, and linking an account for it must create a card without any /confirm request;
 * submitting the form before the programme terms are accepted must be refused with the agreement
 * error.
 */
package ru.lorririx.cashback.services

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import app.bonuses.MainBonusesFragment
import app.ui.cardregistration.CardRegistrationFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.lorririx.cashback.R
import ru.lorririx.cashback.ui.Bms
import ru.lorririx.volga.services.push.PushService
import server.BackendServer

/**
 * What the main app hands to the module: the push token its push service receives, and the phone the
 * passenger signed in with (the root screen hands it on through WalletInteractor.saveTrustedPhone).
 */
@RunWith(RobolectricTestRunner::class)
class CashBackProviderTest {
    private val server = BackendServer()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun thePushTokenOfTheMainAppGoesWithTheModulesRequests() {
        val bms = Bms(server).open()
        // Creates the push service and hands it a new token as the messaging service would.
        Robolectric.buildService(PushService::class.java).create().get().onNewToken("fcm-token-15")
        bms.settle()
        bms.click(R.id.skipAuth)
        val cashback = server.received().filter { it.backend() == BackendServer.Backend.CASHBACK }
        // Requires at least one cashback request, and that every one carries the token.
        assertTrue(cashback.isNotEmpty() && cashback.all { it.header("X-PUSH-ID") == "fcm-token-15" })
        assertTrue(server.received().any { it.backend() == BackendServer.Backend.MAIN && it.body().contains("fcm-token-15") })
    }

    @Test
    fun aTrustedPhoneLinksTheCardWithoutASecondSms() {
        // The phone given to open is the one the module should treat as trusted.
        val bms = Bms(server).open("9991234567")
        bms.click(R.id.linkAccount)
        // no card yet for this phone: the card form, with the programme terms to accept
        assertTrue(bms.screen is CardRegistrationFragment)
        assertTrue(bms.v<View>(R.id.h).isShown)
        bms.v<EditText>(R.id.T).setText("Пётр")
        bms.v<EditText>(R.id.L).setText("petr@example.org")
        bms.pickBirthDate(1985, 5, 1)
        bms.click(R.id.i0)
        // Submitting before the checkbox is ticked is refused with agreementNotAcceptedError.
        assertEquals(bms.top.getString(R.string.agreementNotAcceptedError), bms.message())
        bms.v<CheckBox>(R.id.i).isChecked = true
        bms.click(R.id.i0)
        assertTrue(bms.screen is MainBonusesFragment)
        // No /confirm request means the trusted phone needed no second SMS check.
        assertTrue(server.received().none { it.path() == "/confirm" })
        // Exactly one /card/create request, whose body holds the phone with a leading 7 before its
        // ten digits.
        assertTrue(server.received().single { it.path() == "/card/create" }.body().contains("79991234567"))
    }
}
