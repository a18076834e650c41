/*
 * Holds the state of a top-up screen: the preset amounts, the chosen preset or typed amount, and
 * whether the submit button is enabled. onStart loads the presets from the balance interactor and
 * falls back to a resource array on error. selectAmount and onAmountChanged each override the
 * other input source and then recompute the button state. submitReplenish turns the current amount
 * into cents, passes it to the subclass's requestReplenish, and hands the returned URL to openUrl.
 */
package replenish2

import android.text.Editable
import androidx.lifecycle.MutableLiveData
import app.auth.AuthInteractor
import app.auth.BalanceInteractor
import app.ui2.AuthViewModel
import app.util.EmptyConsumer
import app.util.ResourceHelper
import app.util.SingleLiveEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import ru.lorririx.volga.R
import ru.lorririx.volga.model.Replenishment
import ru.lorririx.volga.model.UrlResponse
import java.math.BigDecimal

abstract class ReplenishPresenter(
    authInteractor: AuthInteractor,
    private val resourceManager: ResourceHelper,
    private val replenishInteractor: BalanceInteractor
) : AuthViewModel(authInteractor) {

    val cashPresets = MutableLiveData<List<Int>>()

    val amountLiveData = MutableLiveData<Int>()

    val errorLiveData = SingleLiveEvent<String>()
    val buttonEnabled = SingleLiveEvent<Boolean>()

    private var amountText = ""
    // -1 while no preset amount is selected
    private var amountCents = -1

    override fun onStart() {
        super.onStart()
        execute {
            replenishInteractor.getReplenishments()
                .map(ReplenishPriceMapper)
                .onErrorReturnItem(resourceManager.getIntArray(R.array.cash_preset_List).toList())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ cashPresets.setValue(it) }, EmptyConsumer())
        }
    }

    fun submitReplenish() {
        val observable = requestReplenish(getAmountCents())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { showProgress() }
            .doOnTerminate { hideProgress() }
        executeExclusively(observable, Consumer({ replenishment -> openUrl(replenishment.url) }))
    }

    private fun updateButtonState() {
        // Amounts are in cents, so the button enables from 100, i.e. 1.00.
        buttonEnabled.setValue(getAmountCents() >= 100)
    }

    fun selectAmount(amountCents: Int) {
        this.amountCents = amountCents
        amountLiveData.setValue(amountCents)
        clearAmountText()
        updateButtonState()
    }

    private fun clearAmountText() {
        amountText = ""
        // Sends an empty string on the same event onAmountChanged uses to restore rejected text,
        // so choosing a preset empties the typed field.
        errorLiveData.setValue("")
    }

    fun onAmountChanged(editable: Editable?) {
        // Up to four integer digits and two decimal places; otherwise the last accepted text is restored
        if (editable == null || Regex("[0-9]{0,4}(\\.[0-9]{0,2})?").matches(editable)) {
            amountText = editable?.toString() ?: ""
        } else {
            errorLiveData.setValue(amountText)
        }
        // Any edit drops the preset, so the typed text decides the amount from now on.
        this.amountCents = -1
        updateButtonState()
    }

    private fun getAmountCents(): Int =
        if (amountCents > 0) {
            amountCents
        } else if (amountText.isEmpty()) {
            0
        } else {
            // The leading "0" lets inputs such as ".5" parse; e.g. "12.5" becomes "012.5", which
            // moves to 1250 cents. The pattern caps input at 9999.99, so the result fits in an
            // Int.
            BigDecimal("0$amountText").movePointRight(2).toInt()
        }.toInt()

    /**
     * Keeps only each replenishment's price, in the same order.
     */
    internal object ReplenishPriceMapper : Function<List<Replenishment>, List<Int>> {
        @Throws(Exception::class)
        override fun apply(replenishments: List<Replenishment>): List<Int> {
            val res = mutableListOf<Int>()
            replenishments.forEach { replenishment ->
                res.add(replenishment.price)
            }
            return res
        }
    }

    protected abstract fun openUrl(url: String)
    protected abstract fun requestReplenish(amountCents: Int): Observable<UrlResponse>
}
