/*
 * Operations screen for one balance. The injected presenter serves as the view model, receives the
 * Balance passed in the extras after the base activity has been created, and is told about
 * add-card clicks through the adapter callback set with setOnTalleVel.
 */
package ru.lorririx.volga.ui.operations

import android.os.Bundle
import javax.inject.Inject
import app.operations.OperationsActivity2
import app.operations.OperationsPresenter2
import ru.lorririx.volga.model.Balance

class OperationsActivity : OperationsActivity2<OperationsPresenter2>() {

    companion object {
        fun createArguments(balance: Balance?): Bundle {
            val args = Bundle()
            // The balance may be null, and onCreate reads it back under the same key.
            args.putParcelable("extra_balance", balance)
            return args
        }
    }

    /**
     * This is set by injection through its setter, and until then the safe calls in onCreate do
     * nothing.
     */
    @set:Inject
    var presenter: OperationsPresenter2? = null

    override fun getViewModel(): OperationsPresenter2? = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra passes null to onBalanceLoaded.
        getViewModel()?.onBalanceLoaded(intent.getParcelableExtra<Balance>("extra_balance"))
        getAdapter().setOnTalleVel { getViewModel()?.onAddCardClick() }
    }
}
