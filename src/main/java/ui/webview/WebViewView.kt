package ui.webview

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Each command keeps only its latest call, which is replayed on reattach.
 */
@StateStrategyType(value = AddToEndSingleStrategy::class)
interface WebViewView : MvpView {
    fun loadUrl(content: String)

    fun dialNumber(number: String)

    fun showTitle(content: Int)
}
