/*
 * Commands the SMS-code presenter sends to its screen; AddToEndSingleStrategy keeps each command's
 * latest call and replays it when the view reattaches.
 */
package ui.checksms

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface CheckSmsCodeView : MvpView {
    fun showResendButton()

    fun showTimer(time: String)

    fun showMessage(messageRes: Int)

    fun showProgress(isProgress: Boolean)

    fun hideKeyboard()

    fun focusSmsCode()
}
