/*
 * Concrete cash replenishment screen. It gives the shared base its injected presenter and then,
 * after the base setup, tells that presenter which wallet to replenish, read from the launching
 * intent.
 */
package ru.lorririx.volga.ui.replenish.cash

import android.content.Intent
import android.os.Bundle
import javax.inject.Inject
import replenish2.ReplenishPresenterImpl

class ReplenishCashActivity : ReplenishBaseActivity<ReplenishPresenterImpl>() {

    @set:Inject
    var presenter: ReplenishPresenterImpl? = null

    override fun getViewModel(): ReplenishPresenterImpl? = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing wallet id reaches the presenter as -1.
        getViewModel()?.setReplenishmentId(readWalletId(intent))
    }

    companion object {

        fun createArguments(walletId: Long): Bundle {
            val args = Bundle()
            args.putLong("extra_wallet_id", walletId)
            return args
        }

        fun readWalletId(intent: Intent?): Long {
            // Both a null intent and an absent extra give -1, so callers cannot tell the two cases
            // apart.
            return intent?.getLongExtra("extra_wallet_id", -1) ?: -1
        }
    }
}
