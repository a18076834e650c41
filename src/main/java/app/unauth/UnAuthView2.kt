/*
 * Each command keeps only its latest call and replays it on reattach, so showLoading(false)
 * replaces an earlier showLoading(true).
 */
package app.unauth

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface UnAuthView2 : MvpView {
    fun showMessage(messageRes: Int)
    fun showLoading(loading: Boolean)
}
