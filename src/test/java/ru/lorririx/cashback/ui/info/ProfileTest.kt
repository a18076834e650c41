/*
 * Walks the profile menu in one test: first the card details screen, then the profile edit. The
 * BackendServer's received requests show that an unchanged save sends nothing and that a changed,
 * valid email sends exactly one /card/edit.
 */
package ru.lorririx.cashback.ui.info

import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView
import aboutcard.AboutCardFragment
import app.profile.ProfileFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import ru.lorririx.cashback.R
import ru.lorririx.cashback.ui.Bms
import server.BackendServer
import ui.profilemenu.ProfileMenuFragment

/** The profile menu: the card's details and the profile edit, which sends only a changed profile. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    private val server = BackendServer()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun theCardsDetailsShowAndOnlyAChangedProfileIsSaved() {
        val bms = Bms(server).open("9161112233")
        bms.registerCard()
        server.cashbackPurchase("79161112233", "p2", "500.00", "40.00")
        bms.click(R.id.toolbarMenu)
        bms.click(R.id.terms)
        assertTrue(bms.screen is ProfileMenuFragment)

        bms.click(R.id.profile_settings_item)
        assertTrue(bms.screen is AboutCardFragment)
        val card = bms.texts()
        // Texts come in layout order, so each figure is the text right after its label; the two
        // balance labels must stay directly before their values.
        assertTrue(card.contains("Карта **** **** 0001"))
        // each figure under its label, as on the card screen: 73.80 to spend, 113.80 earned
        assertEquals(listOf("73.80", "113.80"), listOf(R.string.about_card_wallet_balance, R.string.about_card_bonus_balance)
            .map { card[card.indexOf(app.getString(it)) + 1] })
        bms.back()

        bms.click(R.id.documents_item)
        assertTrue(bms.screen is ProfileFragment)
        assertEquals("anna@example.org", bms.v<EditText>(R.id.profileEmail).text.toString())
        // Clearing the received list first leaves only the requests sent by the saves below.
        server.clearReceived()
        bms.click(R.id.profileSave) // nothing changed: the screen closes, nothing is sent
        assertTrue(bms.screen is ProfileMenuFragment)
        assertTrue(server.received().none { it.path() == "/card/edit" })

        bms.click(R.id.documents_item)
        bms.v<EditText>(R.id.profileEmail).setText("anna@mail")
        bms.click(R.id.profileSave)
        // An invalid email shows the host app's error string (from the volga R) under the field,
        // and the profile screen stays open for the next edit.
        assertEquals(app.getString(ru.lorririx.volga.R.string.invalid_email_address), bms.v<TextView>(R.id.email_error).text.toString())
        bms.v<EditText>(R.id.profileEmail).setText("anna.new@example.org")
        bms.back()
        // Back with unsaved changes brings up an AlertDialog. Its negative button keeps the edit
        // open so that the save can follow.
        val leave = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(leave.isShowing)
        leave.getButton(DialogInterface.BUTTON_NEGATIVE).performClick() // stay
        bms.settle()
        bms.click(R.id.profileSave)
        assertTrue(bms.screen is ProfileMenuFragment)
        // single fails on zero or several matches, so the earlier invalid save must have sent no
        // edit.
        val edit = server.received().single { it.path() == "/card/edit" }
        assertTrue(edit.body().contains("\"email\":\"anna.new@example.org\""))
    }
}
