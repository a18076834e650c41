/*
 * Shows a pull-to-refresh news list fed by the view model's LiveData, which is observed from
 * onCreate and refills the adapter. Loading starts each time the view is created and again on
 * every swipe. The list's bottom margin follows a sheet height reported by the hosting activity.
 */
package app.news

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.decoration.EdgeSpacingDecoration
import app.permission.PendingCountSource
import app.ui2.BaseFragment
import androidx.core.view.isVisible
import ui.util.dpToPx
import javax.inject.Inject
import kotlinx.android.synthetic.main.news_fragment.*
import androidx.browser.customtabs.CustomTabsIntent
import ru.lorririx.volga.R
import ru.lorririx.volga.model.NewsItem
import ru.lorririx.volga.model.NewsResult

class NewsFragment : BaseFragment<NewsViewModel>() {

    /**
     * This is set by injection through the setter; it stays nullable, so every use goes through a
     * safe call.
     */
    @set:Inject
    var presenter: NewsViewModel? = null

    override fun getViewModel(): NewsViewModel? = presenter

    private val adapter = NewsAdapter()
    /**
     * Stored once so that the same reference is added in onViewCreated and removed in
     * onDestroyView. Only the bottom margin changes: a reported 200 gives a bottom margin of 200,
     * while the other margins stay. The cast assumes a RelativeLayout parent.
     */
    private val invalidationBottomMarginListener: (Int) -> Unit = { marginBottom ->
        val params: RelativeLayout.LayoutParams =
            swipeRefresh.layoutParams as RelativeLayout.LayoutParams
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, marginBottom)
        swipeRefresh.layoutParams = params
    }

    @SuppressLint("FragmentLiveDataObserve")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        presenter?.newsLiveData?.observe(this, Observer { showNews(it) })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.news_fragment, container, false)

    override fun onDestroyView() {
        super.onDestroyView()

        (activity as? PendingCountSource)?.removeSheetHeightListener(invalidationBottomMarginListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()
        (activity as? PendingCountSource)?.addSheetHeightListener(invalidationBottomMarginListener)
        // This runs on every view creation, so a recreated view reloads the news.
        presenter?.loadNews()
    }


    private fun setupRecyclerView() {
        val context = requireContext()
        newsRecycler.layoutManager = LinearLayoutManager(context)
        newsRecycler.addItemDecoration(EdgeSpacingDecoration(dpToPx(6, resources)))
        newsRecycler.adapter = adapter
        adapter.itemClickListener = { item -> onNewsItemClicked(item) }
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.colorAccent))
        swipeRefresh.setOnRefreshListener { presenter?.loadNews() }
    }

    private fun onNewsItemClicked(item: NewsItem) {
        when {
            // A body wins over a URL, which opens in a Custom Tab; an item with neither does
            // nothing on tap.
            item.body != null -> presenter?.openNewsDetail(item)
            item.bodyUrl != null -> {
                CustomTabsIntent.Builder()
                    .build()
                    .launchUrl(requireContext(),
                        Uri.parse(item.bodyUrl))
            }
        }
    }

    private fun showNews(result: NewsResult) {
        titleLabel.text = result.title
        adapter.items = result.items
        adapter.notifyDataSetChanged()

        emptyLabel.isVisible = result.items.isEmpty()
    }

    /**
     * The swipe spinner stops along with the progress bar, so a pull-to-refresh ends whenever
     * progress is hidden.
     */
    override fun hideProgress() {
        super.hideProgress()
        progressBar.isVisible = false
        swipeRefresh.isRefreshing = false
    }
}
