package ui.webview

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Each command keeps only its latest call, which is replayed on reattach, unless it declares its
 * own strategy.
 */
@StateStrategyType(value = AddToEndSingleStrategy::class)
interface WebViewView : MvpView {
    fun loadUrl(content: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun dialNumber(number: String)

    fun showTitle(content: Int)
}
