/*
 * Lists the commands the presenter sends to the partners screen. Under Moxy's
 * AddToEndSingleStrategy, the latest call of each state method is replayed when a view reattaches.
 * SkipStrategy calls (messages and dialogs) are not kept, so each is shown only once.
 */
package app.ui.partners

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import partner.SortOrder
import ru.lorririx.cashback.domain.PartnersFilter

@StateStrategyType(AddToEndSingleStrategy::class)
interface PartnersView : MvpView {

    fun setFiltersApplied(applied: Boolean)

    fun setFilterButtonVisible(visible: Boolean)

    @StateStrategyType(SkipStrategy::class)
    fun showMessage(messageRes: Int)

    @StateStrategyType(SkipStrategy::class)
    fun showFilterDialog(categories: List<PartnersFilter>, selectedIds: List<String>)

    @StateStrategyType(SkipStrategy::class)
    fun showSortingDialog(selectedSorting: SortOrder)

    fun setSortingLabel(sorting: SortOrder)
}
