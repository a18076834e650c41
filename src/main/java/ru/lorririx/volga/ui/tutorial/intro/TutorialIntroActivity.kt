/*
 * Builds a horizontally paged tutorial carousel from a configured list of feature keys, and closes
 * the screen when the user pages past the last slide or taps close. createPages turns each entry
 * of the tutorial_elements string array into one or three TutorialItem pages by comparing it with
 * known string resources. setupTutorial, run from onCreate after the layout is set, sets up the
 * RecyclerView with a horizontal layout, a dot indicator and a PagerSnapHelper so that swipes
 * settle on one page. The adapter's onPageChange callback then either moves to the next snapped
 * page or finishes the activity, and an empty page list finishes it at once.
 */
package ru.lorririx.volga.ui.tutorial.intro

import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import app.recycler.attachSnapHelper
import app.ui.carousel.getSnapPosition
import app.decoration.DotIndicatorDecoration
import ru.lorririx.volga.R
import tutorial2.TutorialAdapter
import tutorial2.TutorialAdapter.Item as TutorialItem

class TutorialIntroActivity : AppCompatActivity() {

    /**
     * Kept as a field because the same instance is attached to the recycler and later asked for
     * the current snapped position in onPageChange.
     */
    private val snapHelper = PagerSnapHelper()

    /**
     * Pages come out in the order of the array entries, and each entry is matched by exact text
     * equality. An entry that matches no branch adds nothing, and a repeated entry adds its pages
     * again. For example, the array [tutorial_blind, tutorial_news] gives four pages: the three
     * blind pages, then the news page.
     */
    private fun createPages(resources: Resources): List<TutorialItem> {
        val res = mutableListOf<TutorialItem>()

        val arr = resources.getStringArray(R.array.tutorial_elements)

        for (res1 in arr) {

            if (res1 == resources.getString(R.string.tutorial_new_navigation)) {
                res += TutorialItem(
                    R.string.tutorial_title_screen1,
                    R.string.tutorial_desc_screen1,
                    R.drawable.tutorial_img_screen1
                )
            } else if (res1 == resources.getString(R.string.tutorial_multi_tickets)) {
                res += TutorialItem(
                    R.string.tutorial_title_screen2,
                    R.string.tutorial_desc_screen2,
                    R.drawable.tutorial_img_screen2
                )
            } else if (res1 == resources.getString(R.string.tutorial_blind)) {
                // The blind entry expands to three consecutive pages, added in screen 1, 2, 3
                // order.
                res += TutorialItem(
                    R.string.tutorial_blind_title_screen1,
                    R.string.tutorial_blind_desc_screen1,
                    R.drawable.tutorial_blind_img_screen1
                )
                res += TutorialItem(
                    R.string.tutorial_blind_title_screen2,
                    R.string.tutorial_blind_desc_screen2,
                    R.drawable.tutorial_blind_img_screen2
                )
                res += TutorialItem(
                    R.string.tutorial_blind_title_screen3,
                    R.string.tutorial_blind_desc_screen3,
                    R.drawable.tutorial_blind_img_screen3
                )
            } else if (res1 == resources.getString(R.string.tutorial_blind_short)) {
                // The short blind variant is a single page that reuses the first blind image.
                res += TutorialItem(
                    R.string.tutorial_blind_short_title,
                    R.string.tutorial_blind_short_desc,
                    R.drawable.tutorial_blind_img_screen1
                )
            } else if (res1 == resources.getString(R.string.tutorial_geo_payment)) {
                // The geo payment entry also expands to three pages, in 1, 2, 3 order.
                res += TutorialItem(
                    R.string.tutorial_geo_payment_title_1,
                    R.string.tutorial_geo_payment_desc_1,
                    R.drawable.tutorial_geo_payment_img_1
                )
                res += TutorialItem(
                    R.string.tutorial_geo_payment_title_2,
                    R.string.tutorial_geo_payment_desc_2,
                    R.drawable.tutorial_geo_payment_img_2
                )
                res += TutorialItem(
                    R.string.tutorial_geo_payment_title_3,
                    R.string.tutorial_geo_payment_desc_3,
                    R.drawable.tutorial_geo_payment_img_3
                )
            } else if (res1 == resources.getString(R.string.tutorial_news)) {
                res += TutorialItem(
                    R.string.tutorial_news_title,
                    R.string.tutorial_news_desc,
                    R.drawable.tutorial_news_img
                )
            } else if (res1 == resources.getString(R.string.tutorial_clear_interface)) {
                res += TutorialItem(
                    R.string.tutorial_clear_interface_title,
                    R.string.tutorial_clear_interface_desc,
                    R.drawable.tutorial_clear_interface_img
                )
            } else if (res1 == resources.getString(R.string.tutorial_route_builder)) {
                res += TutorialItem(
                    R.string.tutorial_route_builder_title,
                    R.string.tutorial_route_builder_desc,
                    R.drawable.tutorial_route_builder_img
                )
            } else if (res1 == resources.getString(R.string.tutorial_multi_filter)) {
                res += TutorialItem(
                    R.string.tutorial_multi_filter_title,
                    R.string.tutorial_multi_filter_desc,
                    R.drawable.tutorial_multi_filter_img
                )
            } else if (res1 == resources.getString(R.string.tutorial_ships_passes)) {
                res += TutorialItem(
                    R.string.tutorial_ships_passes_title,
                    R.string.tutorial_ships_passes_desc,
                    R.drawable.tutorial_ships_passes_img
                )
            }
        }

        // Returns a read-only List copy rather than the mutable builder.
        return res.toList()
    }

    private fun setupTutorial() {
        findViewById<RecyclerView>(R.id.tutorialRecycler).apply {
            // Disables the overscroll edge effect when dragging past the first or last page.
            overScrollMode = View.OVER_SCROLL_NEVER
            // Horizontal and not reversed, so page 0 is leftmost and swiping left moves forward.
            layoutManager = LinearLayoutManager(this@TutorialIntroActivity, RecyclerView.HORIZONTAL, false)
            addItemDecoration(DotIndicatorDecoration(
                selectedColor = ContextCompat.getColor(this@TutorialIntroActivity, R.color.mainBtn),
                inactiveColor = ContextCompat.getColor(this@TutorialIntroActivity, R.color.tutorial_inactive_indicator),
                dotSize = 6
            ))
        }

        // Items are assigned before the adapter is attached to the recycler.
        val adapter = TutorialAdapter().apply {
            items = createPages(resources)
        }
        findViewById<RecyclerView>(R.id.tutorialRecycler).adapter = adapter
        // The same snapHelper is attached here and queried in onPageChange below.
        findViewById<RecyclerView>(R.id.tutorialRecycler).attachSnapHelper(snapHelper) {
        }

        // Moves forward from the current snapped position, or closes after the last page. With 4
        // pages: pos 1 gives 1 < 3, so it scrolls to 2; pos 3 gives 3 < 3, which is false, so it
        // finishes.
        adapter.onPageChange = {
            val pos = snapHelper.getSnapPosition(findViewById<RecyclerView>(R.id.tutorialRecycler))

            if (pos < adapter.itemCount - 1) findViewById<RecyclerView>(R.id.tutorialRecycler).smoothScrollToPosition(pos + 1)
            else finish()
        }

        findViewById<ImageView>(R.id.closeButton).setOnClickListener {
            finish()
        }

        // Checked after setup so that an array with no recognised entries closes the screen
        // instead of leaving an empty pager.
        if (adapter.items.isEmpty()) finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setupTutorial, which looks up tutorialRecycler and closeButton in this
        // layout.
        setContentView(R.layout.tutorial_intro_activity)
        setupTutorial()
    }

}
