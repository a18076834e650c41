/*
 * Runs the whole linking path in one test: phone entry, SMS code and the card form. The submit
 * button is tapped again after each correction, so every check shows its snackbar in turn. The
 * path ends on the card with exactly one /card/create request in the BackendServer's record.
 */
package ru.lorririx.cashback.ui.registration

import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import app.bonuses.MainBonusesFragment
import app.ui.cardregistration.CardRegistrationFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.lorririx.cashback.R
import ru.lorririx.cashback.services.CashBackProvider
import ru.lorririx.cashback.ui.Bms
import server.BackendServer
import ui.checksms.CheckSmsCodeFragment

/** Phone entry -> SMS code -> card form -> the card, with the checks each step makes. */
@RunWith(RobolectricTestRunner::class)
class CardRegistrationTest {
    private val server = BackendServer()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun aPhoneConfirmedBySmsGetsANewCard() {
        val bms = Bms(server).open()
        // an account that holds no phone hands the module none, so the passenger types one
        CashBackProvider(bms.top).setTrustedPhone("")
        bms.click(R.id.linkAccount)
        val phone = bms.v<EditText>(R.id.phone_number)
        // Six digits are too few and bring up the invalidPhone snackbar. The full ten digits are
        // then shown formatted with the +7 prefix.
        phone.setText("916111")
        bms.click(R.id.get_code)
        assertEquals(app.getString(R.string.invalidPhone), bms.message())
        phone.setText("9161112233")
        assertEquals("+7 (916) 111-22-33", phone.text.toString())
        bms.click(R.id.get_code)
        assertEquals(app.getString(R.string.agreementNotAccepted), bms.message())
        bms.v<CheckBox>(R.id.agreement_checkbox).isChecked = true
        bms.click(R.id.get_code)

        assertTrue(bms.screen is CheckSmsCodeFragment)
        // the resend countdown starts at two minutes and runs
        val left = bms.v<TextView>(R.id.request_sms_text).text.toString()
        // The pattern accepts 01:00 to 02:59, so a countdown that has already ticked still passes;
        // the actual text is passed as the failure message.
        assertTrue(left, left.matches(Regex("0[12]:[0-5][0-9]")))
        val code = server.cashbackSmsCode("79161112233")
        // The wrong code always differs from the real one: 1111 when the server's code is 0000,
        // otherwise 0000.
        bms.v<EditText>(R.id.sms_code).setText(if (code == "0000") "1111" else "0000")
        bms.click(R.id.next)
        assertEquals(app.getString(R.string.incorrectSmsCode), bms.message())
        bms.v<EditText>(R.id.sms_code).setText(code)
        bms.click(R.id.next)

        assertTrue(bms.screen is CardRegistrationFragment)
        // The form checks the name, then the birth date, then the email. Each field is filled only
        // after its error appeared, so each new tap reaches the next check.
        bms.click(R.id.i0)
        assertEquals(app.getString(R.string.emptyNameError), bms.message())
        bms.v<EditText>(R.id.T).setText("Анна")
        bms.click(R.id.i0)
        assertEquals(app.getString(R.string.emptyBirthDateError), bms.message())
        bms.pickBirthDate(1990, 0, 15)
        // The picker's month 0 is January, so the field reads 15.01.1990, the same form later sent
        // as birthDate.
        assertEquals("15.01.1990", bms.v<TextView>(R.id.r).text.toString())
        bms.v<EditText>(R.id.L).setText("anna@example")
        bms.click(R.id.i0)
        assertEquals(app.getString(R.string.invalidEmailError), bms.message())
        bms.v<EditText>(R.id.L).setText("anna@example.org")
        bms.click(R.id.i0)

        assertTrue(bms.screen is MainBonusesFragment)
        assertTrue(bms.texts().contains("100.00"))
        val create = server.received().single { it.path() == "/card/create" }
        assertTrue(create.body().contains("\"firstName\":\"Анна\"") && create.body().contains("\"birthDate\":\"15.01.1990\""))
    }
}
