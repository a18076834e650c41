/*
 * Declares what the transaction presenter can ask the screen to do. Only the last showTransactions
 * call is kept and replayed to a reattached view. Messages and dialog commands are dropped when no
 * view is attached.
 */
package app.cashback.di

import androidx.annotation.StringRes
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.lorririx.cashback.domain.CashBackTransaction

@StateStrategyType(AddToEndSingleStrategy::class)
interface CashBackTransactionView : MvpView {

    fun showTransactions(transactions: List<CashBackTransaction>)

    @StateStrategyType(SkipStrategy::class)
    fun showMessage(@StringRes stringRes: Int)

    @StateStrategyType(SkipStrategy::class)
    fun showErrorDialog()

    @StateStrategyType(SkipStrategy::class)
    fun hideDialog()
}
