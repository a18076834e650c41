/*
 * Commands the presenter sends to the bonuses screen. Under Moxy, progress, time and bonuses keep
 * their latest call and are replayed to a re-attached view, while messages, dialog calls and
 * barcodes are dropped when no view is attached.
 */
package app.bonuses

import com.google.zxing.BarcodeFormat
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface MainBonusesView : MvpView {
    @StateStrategyType(SkipStrategy::class)
    fun showMessage(messageRes: Int)

    fun showProgress(visible: Boolean)

    @StateStrategyType(SkipStrategy::class)
    fun showDialog()

    fun showTime(time: String)

    @StateStrategyType(SkipStrategy::class)
    fun hideDialog()

    fun showBonuses(bonuses: String?, balance: String?)

    @StateStrategyType(SkipStrategy::class)
    fun showBarcode(barcode: String, format: BarcodeFormat)
}
