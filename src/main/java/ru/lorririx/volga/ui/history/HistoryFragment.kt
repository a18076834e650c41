/*
 * Shows the ticket history as a paged, pull-to-refresh list driven by TicketHistoryViewModel.
 * LiveData observers registered in onCreate push the tickets, the load-more footer, the empty
 * label and the signed-in versus signed-out views into the UI. Scrolling, refreshes and item
 * clicks go back to the view model. When the host activity is a PendingCountSource, the fragment
 * follows its sheet height by setting the refresh layout's bottom margin. It registers for this in
 * onViewCreated and unregisters in onDestroyView.
 */
package ru.lorririx.volga.ui.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.decoration.EdgeSpacingDecoration
import ui.history.TicketHistoryAdapter
import ui.history.TicketHistoryViewModel
import app.permission.PendingCountSource
import app.ui2.BaseFragment
import app.util.ViewUtils
import ui.util.dpToPx
import javax.inject.Inject
import kotlinx.android.synthetic.main.history_fragment.*
import paging.ScrollListener
import ru.lorririx.volga.R
import ticketview.TicketViewData

class HistoryFragment : BaseFragment<TicketHistoryViewModel>() {

    private var presenter: TicketHistoryViewModel? = null

    /**
     * There is one adapter per fragment instance, so its items survive view recreation and
     * setupRecycler attaches them again.
     */
    private val adapter = TicketHistoryAdapter()

    private fun setupRecycler() {
        historyRecycler.layoutManager = LinearLayoutManager(requireContext())
        // The spacing is 8 dp converted to pixels for the current screen density, for example 16
        // px at a density of 2.
        historyRecycler.addItemDecoration(EdgeSpacingDecoration(dpToPx(8, resources)))
        historyRecycler.adapter = adapter
        historyRecycler.addOnScrollListener(ScrollListener(getViewModel()))
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.colorAccent))
        swipeRefresh.setOnRefreshListener {
            getViewModel()?.onManualRefresh()
        }
        adapter.setItemClickListener {
            getViewModel()?.onReceiptClicked(it)
        }
    }

    // Applies the given value as the bottom margin of the refresh layout
    private val marginUpdater = { bottom: Int ->
        val params = swipeRefresh.layoutParams as RelativeLayout.LayoutParams
        params.setMargins(
            params.leftMargin,
            params.topMargin,
            params.rightMargin,
            bottom
        )
        swipeRefresh.layoutParams = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The margin listener is the lambda stored in a field, so onDestroyView removes the same
        // instance that is added here.
        setupRecycler()
        (activity as? PendingCountSource)?.addSheetHeightListener(marginUpdater)
    }

    override fun showProgress(resId: Int) {
        // Shows only the central progress view; the message id is not used.
        ViewUtils.visible(progressView, true)
    }

    override fun hideProgress() {
        // Clears all three loading indicators: the list footer, the refresh spinner and the
        // central progress view.
        super.hideProgress()
        adapter.setProgressShown(false)
        swipeRefresh.isRefreshing = false
        ViewUtils.visible(progressView, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observers are bound to the fragment, not to its view. LiveData delivers values only
        // while the fragment is at least started, and by then the view and its synthetic
        // references exist.
        getViewModel()?.ticketsLiveData?.observe(this, Observer<List<TicketViewData>> {
            adapter.setItems(it)
        })
        getViewModel()?.loadMoreSignal?.observe(this, Observer<Unit> {
            adapter.setProgressShown(true)
        })
        getViewModel()?.emptyState?.observe(this, Observer<Boolean> {
            ViewUtils.visible(emptyLabel, it)
        })
        // true shows the list and hides the sign-in view, and false does the reverse, so exactly
        // one of them is visible.
        getViewModel()?.authorisedState?.observe(this, Observer<Boolean> {
            ViewUtils.visible(swipeRefresh, it)
            ViewUtils.visible(unAuthView, !it)
        })
    }

    override fun getViewModel(): TicketHistoryViewModel? {
        return presenter
    }

    @Inject
    fun setViewModel(presenter: TicketHistoryViewModel) {
        this.presenter = presenter
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.history_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (activity as? PendingCountSource)?.removeSheetHeightListener(marginUpdater)
    }
}
