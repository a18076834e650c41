/*
 * Works like the general operations screen, but is backed by CardWalletViewModel under a local
 * alias. onCreate hands the view model the Balance extra and routes the adapter's remove-card
 * callback to showRemoveCardDialog.
 */
package ru.lorririx.volga.ui.operations.card

import android.os.Bundle
import javax.inject.Inject
import wallet.CardWalletViewModel as MobileCardOperationsPresenter
import app.operations.OperationsActivity2
import ru.lorririx.volga.model.Balance

class MobileCardOperationsActivity : OperationsActivity2<MobileCardOperationsPresenter>() {

    companion object {
        fun createArguments(balance: Balance?): Bundle {
            val args = Bundle()
            // Uses the same key that onCreate reads, and the balance may be null.
            args.putParcelable("extra_balance", balance)
            return args
        }
    }

    /**
     * While injection has not happened, getViewModel returns null and both calls in onCreate are
     * skipped.
     */
    @set:Inject
    var presenter: MobileCardOperationsPresenter? = null

    override fun getViewModel(): MobileCardOperationsPresenter? = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getViewModel()?.updateBalance(intent.getParcelableExtra<Balance>("extra_balance"))

        // Each remove request only reaches the view model if the presenter was injected.
        getAdapter().setOnRemoveCard { getViewModel()?.showRemoveCardDialog() }
    }
}
