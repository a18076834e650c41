/*
 * Runs a horizontal tutorial that shows one page at a time, in one of two modes chosen by an
 * intent extra: a cards adapter, or a pages adapter with a dot indicator. A PagerSnapHelper snaps
 * the list to single pages and also reports the current page. The adapter's onPageChange callback
 * uses that page to scroll to the next one or to close the screen after the last. setupRecycler
 * must run after setContentView, because it looks up the views.
 */
package ru.lorririx.volga.ui.tutorial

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
import ru.lorririx.volga.R.id as ViewIds
import tutorial.TutorialCardsAdapter
import tutorial.TutorialAdapter as TutorialPagesAdapter

class TutorialActivity : AppCompatActivity() {

    private val snapHelper = PagerSnapHelper()

    /**
     * Read from the intent on each access; a missing extra means pages mode.
     */
    private val isCardsMode: Boolean
        get() {
            return intent.getBooleanExtra(EXTRA_IS_CARDS, false)
        }

    private fun setupRecycler() {
        val adapter = createAdapter()

        val recyclerView = findViewById<RecyclerView>(ViewIds.tutorialRecycler)
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        if (!isCardsMode) {
            val unselectedColor = ContextCompat.getColor(this, R.color.white_20)
            val selectedColor = ContextCompat.getColor(this, R.color.mainWhite)
            val dotSize = 4
            val indicatorDecoration = DotIndicatorDecoration(selectedColor, unselectedColor, dotSize)

            findViewById<RecyclerView>(ViewIds.tutorialRecycler).addItemDecoration(indicatorDecoration)
        }

        findViewById<RecyclerView>(ViewIds.tutorialRecycler).adapter = adapter

        findViewById<RecyclerView>(ViewIds.tutorialRecycler).attachSnapHelper(snapHelper, positionChangeListener = {})

        // Move to the next page, or close the tutorial after the last one
        adapter.onPageChange = {
            val currentPosition = snapHelper.getSnapPosition(findViewById<RecyclerView>(ViewIds.tutorialRecycler))
            if (currentPosition < adapter.itemCount - 1) {
                // For example, with three pages and the snap at position 1, this scrolls to
                // position 2; at position 2 the else branch finishes the activity.
                findViewById<RecyclerView>(ViewIds.tutorialRecycler).smoothScrollToPosition(currentPosition + 1)
            } else {
                finish()
            }
        }

        findViewById<ImageView>(ViewIds.closeButton).setOnClickListener {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.tutorial_activity)
        setupRecycler()
    }

    /**
     * Both adapters share TutorialAdapter as a base, which gives setupRecycler the onPageChange
     * hook in either mode.
     */
    private fun createAdapter(): TutorialAdapter<*> {
        return if (isCardsMode) {
            TutorialCardsAdapter()
        } else {
            TutorialPagesAdapter(this)
        }
    }

    companion object {
        private const val EXTRA_IS_CARDS = "extra_is_cards"

        fun createCardsExtras(isCards: Boolean): Bundle {
            return Bundle().apply {
                putBoolean(EXTRA_IS_CARDS, isCards)
            }
        }
    }

    /**
     * Base for the tutorial adapters; it only adds the onPageChange callback, which stays null
     * until the activity assigns it.
     */
    abstract class TutorialAdapter<T : androidx.recyclerview.widget.RecyclerView.ViewHolder> :
        androidx.recyclerview.widget.RecyclerView.Adapter<T>() {

        var onPageChange: (() -> Unit)? = null
    }
}
