/*
 * A Moxy view contract. By default the last call of each command is kept and replayed to a
 * reattached view, while the Skip-annotated padding and dialog commands reach only a view that is
 * attached and are not stored.
 */
package aboutcard

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface AboutCardView : MvpView {
    fun showMaskedNumber(number: String)

    @StateStrategyType(SkipStrategy::class)
    fun showContentPadding(padding: Int)

    @StateStrategyType(SkipStrategy::class)
    fun showDialog()

    @StateStrategyType(SkipStrategy::class)
    fun hideDialog()

    fun showBalance(bonus: String?, balance: String?)
}
