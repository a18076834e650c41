/*
 * Base screen for a card's operation history, wiring a RecyclerView, swipe-to-refresh and a
 * toolbar colour fade to a presenter of type T. The presenter's LiveData pushes operations, card
 * info and load-more events into one OperationsAdapter. Scrolling feeds visible ranges back to the
 * presenter for paging. All progress indicators are cleared together in hideProgressDialog.
 */
package app.operations

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.Color
import android.net.Uri
import android.os.Bundle

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.appbar.AppBarLayout

import app.decoration.StickyHeaderDecoration
import app.decoration.DateHeaderProvider
import app.ui2.BaseActivity
import ru.lorririx.volga.R.id as ViewIds

import paging.ScrollListener

import ru.lorririx.volga.R
import viewdata.OperationViewData
import androidx.interpolator.view.animation.FastOutLinearInInterpolator

abstract class OperationsActivity2<T : OperationsPresenter> : BaseActivity<T>() {

    private val adapter = OperationsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.operations_activity)
        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
        // Clearing the outline provider removes the app bar's elevation shadow.
        findViewById<AppBarLayout>(ViewIds.appBar).outlineProvider = null
        setupOperationsList()
        getViewModel()?.getOperationsLiveData()?.observe(this, Observer { adapter.setItems(it) })
        // A load-more event only turns on the adapter's progress row; hideProgressDialog turns it
        // off again.
        getViewModel()?.getLoadMoreEvent()?.observe(this, Observer { adapter.setProgressShown(true) })
        observeCardInfo()
    }

    private fun setupOperationsList() {
        val layoutManager = LinearLayoutManager(this)
        // Date headers are drawn from the adapter's items, with sticky pinning switched off.
        val itemDecoration = StickyHeaderDecoration(DateHeaderProvider(this, adapter), layoutManager, stickyEnabled = false)

        findViewById<RecyclerView>(ViewIds.operationsRecycler).layoutManager = layoutManager
        findViewById<RecyclerView>(ViewIds.operationsRecycler).addItemDecoration(itemDecoration)
        findViewById<RecyclerView>(ViewIds.operationsRecycler).adapter = adapter
        // The presenter receives scroll events as its paging listener; the second listener only
        // drives the toolbar colour.
        findViewById<RecyclerView>(ViewIds.operationsRecycler).addOnScrollListener(ScrollListener(getViewModel()))
        findViewById<RecyclerView>(ViewIds.operationsRecycler).addOnScrollListener(ToolbarScrollListener())
        findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).setColorSchemeColors(ContextCompat.getColor(this, R.color.colorAccent))
        // A swipe goes to the presenter's onRefresh, which restarts card polling and reloads the
        // first page of operations.
        findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).setOnRefreshListener { getViewModel()?.onRefresh() }
        adapter.setOnReplenishCash { getViewModel()?.onCardRefreshRequested() }
        adapter.setOnAddCard { getViewModel()?.onOperationsLoadMore() }
        adapter.setOnReplenishPass { getViewModel()?.onOperationsRetry() }
        adapter.setOnOperationClick { operationViewData -> openOperationLink(operationViewData) }
    }

    private fun observeCardInfo() =
        getViewModel()?.getCardInfoLiveData()?.observe(
            this,
            Observer {
                adapter.setReplenishData(it)
                // A full data-set change is notified so that rows depending on card info are
                // redrawn.
                adapter.notifyDataSetChanged()
            }
        )

    /**
     * Operations without a receipt URL do nothing on click; the others open the receipt in a
     * Custom Tab.
     */
    private fun openOperationLink(operation: OperationViewData) {
        val url = operation.receiptUrl
        if (!url.isNullOrEmpty()) {
            androidx.browser.customtabs.CustomTabsIntent.Builder().build().launchUrl(this, Uri.parse(url))
        }
    }

    /**
     * Also hides the adapter's progress row and stops the swipe spinner, which covers both the
     * paging path and the swipe path.
     */
    override fun hideProgressDialog() {
        super.hideProgressDialog()
        adapter.setProgressShown(false)
        findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).isRefreshing = false
    }

    protected fun getAdapter() = adapter

    /**
     * Fades the toolbar background in once the list leaves the top, and out again when it returns
     * to offset 0.
     */
    private inner class ToolbarScrollListener : RecyclerView.OnScrollListener() {
        /**
         * Tracks the last animated state so that each scroll event does not restart an animator.
         */
        private var toolbarShown = false

        private val showAnimator: ValueAnimator

        private val hideAnimator: ValueAnimator

        init {
            // The toolbar fades between a transparent and an opaque variant of the start colour
            val startColor = ContextCompat.getColor(this@OperationsActivity2, R.color.bgOperationsStart)
            // Uses the same RGB as the start colour with alpha 0, so the fade changes only
            // transparency.
            val transparentColor = Color.argb(0, Color.red(startColor), Color.green(startColor), Color.blue(startColor))
            showAnimator = createColorAnimator(transparentColor, startColor)
            hideAnimator = createColorAnimator(startColor, transparentColor)
        }

        private fun createAnimator(start: Int, end: Int) =
            ValueAnimator.ofObject(ArgbEvaluator(), start, end).apply {
                // Both fades run for 50 ms.
                duration = 50
                interpolator = FastOutLinearInInterpolator()
            }

        private fun createColorAnimator(start: Int, end: Int) =
            createAnimator(start, end).apply {
                // Every animation frame writes the interpolated ARGB value straight into the
                // toolbar background.
                addUpdateListener { animator ->
                    findViewById<Toolbar>(ViewIds.toolbar).setBackgroundColor(animator.animatedValue as Int)
                }
            }

        /**
         * Example: scrolling down to offset 120 starts the show fade once, and further scrolling
         * does nothing. Scrolling back to 0 starts the hide fade once.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val verticalScrollOffset = recyclerView.computeVerticalScrollOffset()

            if (verticalScrollOffset > 0 && !toolbarShown) {
                showAnimator.start()
                toolbarShown = true
            } else if (verticalScrollOffset == 0 && toolbarShown) {
                hideAnimator.start()
                toolbarShown = false
            }
        }
    }
}
