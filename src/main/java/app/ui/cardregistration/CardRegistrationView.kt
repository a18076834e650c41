/*
 * Moxy view contract for card registration; by default each command keeps only its latest call and
 * replays it to a reattached view.
 */
package app.ui.cardregistration

import androidx.annotation.StringRes
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import org.threeten.bp.LocalDate

@StateStrategyType(AddToEndSingleStrategy::class)
interface CardRegistrationView : MvpView {

    fun focusFirstName()

    /**
     * Messages are not stored, so a snackbar is not shown again after recreation.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showMessage(@StringRes messageRes: Int)

    fun showProgress(visible: Boolean)

    fun hideKeyboard()

    fun showDatePicker(date: LocalDate?)

    fun dismissDatePicker()

    fun setAgreementVisible(visible: Boolean)

    fun setName(name: String?)

    fun setPhone(phone: String?)
}
