/*
 * Hooks the pass replenishment screen to a PassReplenishPresenter stored through method injection;
 * getViewModel returns null until injectPresenter has run.
 */
package ru.lorririx.volga.ui.replenish.pass

import javax.inject.Inject
import app.replenish.BaseReplenishActivity
import app.replenish.PassReplenishPresenter

class ReplenishPassActivity : BaseReplenishActivity<PassReplenishPresenter>() {

    private var presenter: PassReplenishPresenter? = null

    override fun getViewModel(): PassReplenishPresenter? = presenter

    @Inject
    fun injectPresenter(presenter: PassReplenishPresenter?) {
        this.presenter = presenter
    }
}
