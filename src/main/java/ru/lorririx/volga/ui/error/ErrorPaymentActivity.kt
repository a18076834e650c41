/*
 * Payment error screen with two buttons: close, or launch and close. Both are handled by the
 * LaunchPresenter that setViewModel receives by injection. Until that happens, the button handlers
 * do nothing.
 */
package ru.lorririx.volga.ui.error

import android.os.Bundle
import app.ui2.BaseActivity
import javax.inject.Inject
import kotlinx.android.synthetic.main.error_payment_activity.*
import launcher.LaunchPresenter
import ru.lorririx.volga.R

class ErrorPaymentActivity : BaseActivity<LaunchPresenter>() {

    private var presenter: LaunchPresenter? = null

    override fun getViewModel(): LaunchPresenter? {
        return presenter
    }

    @Inject
    fun setViewModel(presenter: LaunchPresenter) {
        this.presenter = presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set first, because the synthetic toolbar and button references
        // below are looked up in this layout.
        setContentView(R.layout.error_payment_activity)
        setSupportActionBar(toolbar)
        closeButton.setOnClickListener {
            getViewModel()?.close()
        }
        launchButton.setOnClickListener {
            getViewModel()?.launchAndClose()
        }
    }
}
