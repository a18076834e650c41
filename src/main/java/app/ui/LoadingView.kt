/*
 * Moxy loading-state view; only the latest setLoading call is kept and replayed on reattach.
 */
package app.ui

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface LoadingView : MvpView {

    fun setLoading(show: Boolean)
}
