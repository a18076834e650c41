/*
 * Hosts the fragment container and shows it only while the presenter's authorised state is true;
 * otherwise the unauthorised view is shown in its place. The presenter comes through the injected
 * setter. If it is still null at onCreate, no observer is registered and neither view's visibility
 * changes.
 */
package ru.lorririx.volga.ui.bms

import android.os.Bundle
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.Observer
import app.ui2.BaseActivity
import app.util.ViewUtils
import auth.AuthPresenter
import javax.inject.Inject
import ru.lorririx.volga.R
import ru.lorririx.volga.ui.widget.UnAuthView

class BmsActivity : BaseActivity<AuthPresenter>() {

    private var presenter: AuthPresenter? = null

    override fun getViewModel(): AuthPresenter? = presenter

    @Inject
    fun setPresenter(d: AuthPresenter) {
        presenter = d
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bms_activity)
        setSupportActionBar(findViewById(R.id.toolbar))
        getViewModel()?.authorisedState?.observe(this, Observer<Boolean> {
            ViewUtils.visible(findViewById<FragmentContainerView>(R.id.bms_fragment), it)
            ViewUtils.visible(findViewById<UnAuthView>(R.id.unAuthView), !it)
        })
    }

}
