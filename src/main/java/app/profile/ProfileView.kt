/*
 * Commands the profile presenter sends to its screen. Under AddToEndSingleStrategy, Moxy keeps
 * only the latest call of each command and replays them to a newly attached view.
 */
package app.profile

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
public interface ProfileView : MvpView {
    /**
     * Skipped when no view is attached and never replayed, so a message appears at most once.
     */
    @StateStrategyType(value = SkipStrategy::class)
    public fun showMessage(message: Int): Unit

    public fun hideDialog(): Unit

    public fun showDatePicker(birthDate: String): Unit

    public fun showFirstName(firstName: String): Unit

    public fun showMiddleName(midName: String): Unit

    public fun showLoading(show: Boolean): Unit

    public fun showEmail(email: String): Unit

    public fun showLastName(lastName: String): Unit

    public fun showPhone(phone: String): Unit

    public fun hideKeyboard(): Unit

    public fun showBirthDate(birthDate: String): Unit

    public fun showDiscardDialog(): Unit

    public fun showExitDialog(): Unit
}
