/*
 * Opens the intercity module's main screen and switches its bottom bar between search, tickets and
 * profile, checking the current fragment and the texts shown after each switch. It also checks
 * which intercity backend paths were requested on entry, and that selecting the tab already shown
 * keeps the same fragment instance.
 */
package ru.dalrenex.core.features

import app.ui3.BaseActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import profile.ProfileFragment
import ru.dalrenex.core.R
import ru.lorririx.volga.Host
import searchtickets.SearchTicketsFragment
import server.BackendServer
import tickets.TicketsFragment

/** The module's home: the tile opens it on the search tab; the bottom bar switches tabs. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val server = BackendServer()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun bottomBarSwitchesBetweenSearchTicketsAndProfile() {
        // Cast to BaseActivity to read its currentFragment.
        val main = Intercity.open() as BaseActivity
        val bar = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        assertTrue(main.currentFragment is SearchTicketsFragment)
        assertTrue(Intercity.shown(main).contains("Найти билеты"))
        // On entry the module caches the citizenships and the rating options.
        assertEquals(setOf("/citizenship/list", "/rating/options"),
            server.received().filter { it.backend() == BackendServer.Backend.INTERCITY }.map { it.path() }.toSet())

        bar.selectedItemId = R.id.navigation_tickets
        Host.settle()
        assertTrue(main.currentFragment is TicketsFragment)
        assertTrue(Intercity.shown(main).containsAll(listOf("Текущие", "Архив", "У вас пока нет билетов")))

        bar.selectedItemId = R.id.navigation_profile
        Host.settle()
        val profile = main.currentFragment
        assertTrue(profile is ProfileFragment)
        assertTrue(Intercity.shown(main).containsAll(listOf("Пассажиры", "Контакты", "Информация")))
        // The tab already shown is kept as it is.
        bar.selectedItemId = R.id.navigation_profile
        Host.settle()
        // assertSame checks identity: the same instance, not just the same type.
        assertSame(profile, main.currentFragment)

        bar.selectedItemId = R.id.navigation_search
        Host.settle()
        assertTrue(main.currentFragment is SearchTicketsFragment)
    }
}
