/*
 * Checks the news list opened from the menu. It must hold three feed items, and each of two tapped
 * rows opens an item screen with the same title and a non-empty body. Feed requests to the news
 * backend's /rss/ path are counted around a pull to refresh. The server is then stopped so that a
 * failed refresh shows the error toast and keeps the items. pull fakes the end of a swipe by
 * setting isRefreshing and calling the layout's listener, read by reflection.
 */
package ru.lorririx.volga.ui.news

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.lorririx.volga.Host
import ru.lorririx.volga.R
import ru.lorririx.volga.ui.settings.AccountSettingsTest
import server.BackendServer

/** News from the menu: the list from the news feed, and an item read on its own screen. */
@RunWith(RobolectricTestRunner::class)
class NewsTest {
    private val server = BackendServer()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    /**
     * Only feed requests to the news backend are counted, so other calls the screen makes leave
     * the number unchanged.
     */
    private fun feedRequests() = server.received().count { it.backend() == BackendServer.Backend.NEWS && it.path() == "/rss/" }

    /** What the layout does when a pull ends: it calls its listener. */
    private fun pull(swipe: SwipeRefreshLayout) {
        // isRefreshing is set first so that the end of the refresh can be seen: the test later
        // expects it to be false.
        swipe.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun theListShowsTheFeedAndEachItemOpens() {
        val news = AccountSettingsTest.openMenuItem(R.string.menu_news)
        val recycler = news.findViewById<RecyclerView>(R.id.newsRecycler)
        assertEquals(3, recycler.adapter!!.itemCount)
        // Rows 0 and 2 are checked; row 2 may need the scroll before its holder exists.
        for ((i, title) in listOf(0 to "Новый троллейбусный маршрут № 3", 2 to "Школьные проездные")) {
            recycler.scrollToPosition(i)
            Host.settle()
            val row = recycler.findViewHolderForAdapterPosition(i)!!.itemView
            assertEquals(title, row.findViewById<TextView>(R.id.titleLabel).text.toString())
            row.performClick()
            val item = Host.start(shadowOf(app).nextStartedActivity)
            assertEquals(title, item.findViewById<TextView>(R.id.titleLabel).text.toString())
            assertTrue(item.findViewById<TextView>(R.id.bodyLabel).text.isNotEmpty())
        }

        val before = feedRequests()
        val swipe = news.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        pull(swipe)
        Host.settle()
        // Each pull must cause exactly one new feed request.
        assertEquals(before + 1, feedRequests())
        assertTrue(!swipe.isRefreshing)

        // With the server stopped the refresh fails, and the adapter keeps the three items it
        // already had.
        server.stop()
        pull(swipe)
        Host.settle()
        assertEquals(app.getString(R.string.news_error_msg), ShadowToast.getTextOfLatestToast())
        assertEquals(3, recycler.adapter!!.itemCount)
    }
}
