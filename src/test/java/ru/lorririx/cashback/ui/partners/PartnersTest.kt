/*
 * Exercises the partners list reached from the landing's skip button: the map/list switch, the two
 * sort orders, the category filter with confirm and cancel, then a partner's card, its dial intent
 * and web page, its offers and one offer. Titles are read from laid-out RecyclerView children, so
 * later steps depend on the order that the earlier sort and filter left.
 */
package ru.lorririx.cashback.ui.partners

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.partner.PartnerOfferInfoFragment
import app.partner.offers.PartnerOffersFragment
import app.ui.partners.PartnersFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import partnerinfo.PartnerInfoFragment
import ru.lorririx.cashback.R
import ru.lorririx.cashback.ui.Bms
import server.BackendServer

/** Partners: the list with its sort and category filter, a partner's card, its offers and an offer. */
@RunWith(RobolectricTestRunner::class)
class PartnersTest {
    private val server = BackendServer()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    /**
     * Measuring with unspecified specs and laying the list out at 1080 by 4000 makes the
     * RecyclerView create child views for the rows that fit; only those can be read or clicked.
     */
    private fun rows(bms: Bms, id: Int): RecyclerView = bms.v<RecyclerView>(id).apply { measure(0, 0); layout(0, 0, 1080, 4000) }

    /**
     * Titles come from each child's title view in child order, which is the on-screen order.
     */
    private fun titles(bms: Bms): List<String> = rows(bms, R.id.list).let { list ->
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() }
    }

    @Test
    fun partnersAreSortedFilteredAndOpenTheirCardsAndOffers() {
        val bms = Bms(server).open()
        bms.click(R.id.skipAuth)
        assertTrue(bms.screen is PartnersFragment)
        assertEquals(listOf("Аптека «Здоровье»", "Кофейня «Волна»", "Продукты «Рядом»"), titles(bms))
        assertTrue(bms.texts().contains("ул. Московская, 70 и ещё 1"))

        // "Map" shows the map, then "List" the list again
        val partners = bms.screen
        // True only when the container holds a fragment that is not hidden; an empty container
        // counts as not shown.
        fun shown(id: Int) = partners.childFragmentManager.findFragmentById(id)?.isHidden == false
        Bms.find(partners.requireView(), app.getString(R.string.partners_show_map))!!.performClick()
        bms.settle()
        assertTrue(shown(R.id.mapContainer) && !shown(R.id.listContainer))
        Bms.find(partners.requireView(), app.getString(R.string.partners_show_list))!!.performClick()
        bms.settle()
        assertTrue(shown(R.id.listContainer) && !shown(R.id.mapContainer))

        bms.click(R.id.sortBtn)
        // The sort sheet is the latest dialog. The second choice opens a new sheet, so it reads
        // the latest dialog again.
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        Bms.find(sheet, app.getString(R.string.sortPercentDesc))!!.performClick()
        bms.settle()
        assertEquals(listOf("Аптека «Здоровье»", "Кофейня «Волна»", "Продукты «Рядом»"), titles(bms))
        bms.click(R.id.sortBtn)
        Bms.find(ShadowDialog.getLatestDialog().window!!.decorView, app.getString(R.string.sortPercent))!!.performClick()
        bms.settle()
        // Descending percent keeps the initial order, while ascending reverses it, and the
        // ascending order holds for the rest of the test.
        assertEquals(listOf("Продукты «Рядом»", "Кофейня «Волна»", "Аптека «Здоровье»"), titles(bms))

        // the category filter: two categories chosen, then the choice dropped (cancel keeps it)
        bms.click(R.id.filterBtn)
        val dialog = bms.screen.childFragmentManager.findFragmentByTag("filter_dialog_tag") as DialogFragment
        val boxes = dialog.dialog!!.findViewById<RecyclerView>(R.id.recyclerView).apply { measure(0, 0); layout(0, 0, 1080, 2000) }
        (0 until boxes.childCount).map { boxes.getChildAt(it).findViewById<CompoundButton>(R.id.checkbox) }
            .filter { it.text != "Кафе и рестораны" }.forEach { it.performClick() }
        assertEquals(app.getColor(R.color.cash_back_primary), dialog.dialog!!.findViewById<TextView>(R.id.confirm).currentTextColor)
        dialog.dialog!!.findViewById<View>(R.id.confirm).performClick()
        bms.settle()
        // Once the filter is confirmed, the cafe partner is gone and the other two keep the
        // ascending order.
        assertEquals(listOf("Продукты «Рядом»", "Аптека «Здоровье»"), titles(bms))
        bms.click(R.id.filterBtn)
        (bms.screen.childFragmentManager.findFragmentByTag("filter_dialog_tag") as DialogFragment).dialog!!.findViewById<View>(R.id.cancel).performClick()
        bms.settle()
        // Cancel on the reopened dialog leaves the confirmed filter as it was.
        assertEquals(listOf("Продукты «Рядом»", "Аптека «Здоровье»"), titles(bms))

        // a partner's card: phone, site, addresses; its offers; an offer
        bms.click(R.id.filterBtn)
        val all = bms.screen.childFragmentManager.findFragmentByTag("filter_dialog_tag") as DialogFragment
        val list = all.dialog!!.findViewById<RecyclerView>(R.id.recyclerView).apply { measure(0, 0); layout(0, 0, 1080, 2000) }
        (0 until list.childCount).map { list.getChildAt(it).findViewById<CompoundButton>(R.id.checkbox) }.filter { it.isChecked }.forEach { it.performClick() }
        all.dialog!!.findViewById<View>(R.id.confirm).performClick()
        bms.settle()
        rows(bms, R.id.list).getChildAt(1).performClick()
        bms.settle()
        assertTrue(bms.screen is PartnerInfoFragment)
        // The card lists both addresses that the list row summarised as one address plus one more.
        assertTrue(bms.texts().containsAll(listOf("Кофейня «Волна»", "+78452000001", "ул. Московская, 70", "ул. Волжская, 12")))
        bms.click(R.id.phoneLayout)
        // click() follows only activities of the app's own package. The dial intent has no such
        // component, so it stays queued and is read here.
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).nextStartedActivity.action)
        bms.click(R.id.certificatesBtn)
        assertTrue(bms.page(R.id.web_view).second.contains("<h1>Кофейня «Волна»</h1>"))
        bms.back()
        bms.click(R.id.offerBtn)
        assertTrue(bms.screen is PartnerOffersFragment)
        assertTrue(bms.texts().containsAll(listOf("Второй кофе в подарок", "Промокод: COFFEE2")))
        rows(bms, R.id.recyclerView).getChildAt(0).performClick()
        bms.settle()
        assertTrue(bms.screen is PartnerOfferInfoFragment)
        assertTrue(bms.texts().contains("По будням до 10:00."))
    }
}
