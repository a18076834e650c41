/*
 * Drives the card's info menu through Bms: a shared helper signs in, registers a card and opens
 * the menu, then each test taps rows and checks the screen type, the served pages, the history
 * amounts or the outgoing mail intent. Each test gets a fresh BackendServer, started before it and
 * stopped after it, so requests and purchases never carry over.
 */
package ru.lorririx.cashback.ui.info

import android.content.Intent
import android.widget.EditText
import app.agreement.AgreementFragment
import app.cashback.di.CashBackTransactionFragment
import app.cashback.info.CashBackInfoFragment
import app.cashback.support.CashBackSupportFragment
import app.partner.offers.PartnerOffersFragment
import app.ui.partners.PartnersFragment
import androidx.appcompat.widget.AppCompatSpinner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.lorririx.cashback.R
import ru.lorririx.cashback.ui.Bms
import server.BackendServer
import ui.profilemenu.ProfileMenuFragment
import ui.webview.WebViewFragment

/** The card's info menu, each of its rows, the pages it opens, the history and the support request. */
@RunWith(RobolectricTestRunner::class)
class InfoMenuTest {
    private val server = BackendServer()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    /**
     * Used by every test here. It signs in with 9161112233, so the module's phone is 79161112233,
     * and it registers the card, which also sets the birth date 15.01.1990. The first visible text
     * is dropped before the nine row labels are compared, so the list must stay in layout order.
     */
    private fun openInfo(): Bms {
        val bms = Bms(server).open("9161112233")
        bms.registerCard()
        bms.click(R.id.toolbarMenu)
        assertTrue(bms.screen is CashBackInfoFragment)
        // each row is labelled with what it opens
        assertEquals(listOf("История операций", "Партнёры", "Помощь", "Предложения партнёров", "Контакты", "Вопрос в поддержку",
            "Моя карта и профиль", "Условия программы", "Политика обработки персональных данных"), bms.texts().drop(1))
        return bms
    }

    @Test
    fun eachRowOfTheInfoMenuOpensItsScreenAndThePagesAreServed() {
        val bms = openInfo()
        // Each row id is paired with the screen it opens. The ids do not follow the labels (faq
        // opens the history), so go by this list and not by the names.
        val rows = listOf(
            R.id.faq to CashBackTransactionFragment::class, R.id.rules to PartnersFragment::class,
            R.id.help to WebViewFragment::class, R.id.mainScreen to PartnerOffersFragment::class,
            R.id.contacts to WebViewFragment::class, R.id.howItWorks to CashBackSupportFragment::class,
            R.id.terms to ProfileMenuFragment::class, R.id.agreementProgram to AgreementFragment::class,
            R.id.personalData to AgreementFragment::class
        )
        val pages = ArrayList<String>()
        // Each row must return to the menu on Back before the next tap, or the next click would
        // look for its id on the wrong screen. Only web screens add a page, so pages fills in row
        // order: help, contacts, then the two agreement rows.
        for ((row, screen) in rows) {
            bms.click(row)
            assertTrue(screen.isInstance(bms.screen))
            if (bms.screen is WebViewFragment) pages.add(bms.page(R.id.web_view).second)
            if (bms.screen is AgreementFragment) pages.add(bms.page(R.id.webView).second)
            bms.back()
            assertTrue(bms.screen is CashBackInfoFragment)
        }
        // The regex takes the first h1 of each page, so a body holding <h1>Помощь</h1> yields
        // Помощь.
        assertEquals(listOf("Помощь", "Контакты", "Правила программы", "Персональные данные"),
            pages.map { Regex("<h1>(.*)</h1>").find(it)!!.groupValues[1] })
    }

    @Test
    fun theHistoryShowsTheCardsOperations() {
        val bms = openInfo()
        // Purchases are added after the menu opened but before the history row is tapped. The
        // expected amounts include the welcome entry and use the minus sign character, not a
        // hyphen, so the text must match that exact character.
        server.cashbackPurchase("79161112233", "p3", "400.00", "20.00")
        server.cashbackPurchase("79161112233", "p1", "200.00", "0.00")
        bms.click(R.id.faq)
        val texts = bms.texts()
        assertTrue(texts.containsAll(listOf("Приветственные бонусы", "Аптека «Здоровье»", "Кофейня «Волна»")))
        assertTrue(texts.containsAll(listOf("+100.00", "+26.60", "−20.00", "+10.00")))
    }

    @Test
    fun aSupportQuestionGoesToTheEmailAppWithTheCardsDetails() {
        val bms = openInfo()
        bms.click(R.id.howItWorks)
        bms.v<EditText>(R.id.message_input).setText("Где мои бонусы?")
        bms.click(R.id.send_button)
        // With the spinner still at its first item, the send only brings up the emailMissing
        // snackbar; choosing item 1 next lets the second send go out.
        assertEquals(app.getString(R.string.emailMissing), bms.message())
        bms.v<AppCompatSpinner>(R.id.question_type_spinner).setSelection(1)
        bms.click(R.id.send_button)
        // The mail may come wrapped in a chooser, so the inner EXTRA_INTENT is unwrapped. The
        // recipient is read from EXTRA_EMAIL or, when that is absent, from the data's
        // scheme-specific part.
        val mail = shadowOf(app).nextStartedActivity.let { if (it.action == Intent.ACTION_CHOOSER) it.getParcelableExtra(Intent.EXTRA_INTENT)!! else it }
        assertEquals(listOf("support@cashback.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)?.toList() ?: listOf(mail.data?.schemeSpecificPart))
        val body = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        // The body must carry the typed question, the birth date from registerCard (picker month 0
        // is January) and the signed-in phone with its 7 prefix.
        assertTrue(body.contains("Где мои бонусы?") && body.contains("15.01.1990") && body.contains("79161112233"))
        // Turning the device after the mail app opened does not write the mail again.
        bms.rotate()
        // nextStartedActivity above took the mail intent off the queue, so null here means
        // recreating the activity started nothing new.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
