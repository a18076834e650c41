/*
 * Hosts the replenish screen for a presenter of type T. It inflates the pass layout, passes taps
 * on a pass to the presenter, and redraws the passes view each time the presenter publishes a new
 * grouped preset map. Progress dialogs appear as the inline progress bar.
 */
package app.replenish

import android.os.Bundle
import android.widget.ProgressBar
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import app.ui2.BaseActivity
import ui.util.setVisible
import ru.lorririx.volga.R
import ru.lorririx.volga.R.id as ViewIds
import ru.lorririx.volga.ui.replenish.pass.PassesView

abstract class BaseReplenishActivity<T : ReplenishPresenter> : BaseActivity<T>() {

    /**
     * The title resource is ignored; only the layout's progress bar is toggled.
     */
    override fun showProgressDialog(@StringRes titleId: Int) {
        findViewById<ProgressBar>(ViewIds.progressBar).setVisible(true)
    }

    override fun hideProgressDialog() {
        findViewById<ProgressBar>(ViewIds.progressBar).setVisible(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.replenish_pass_activity)
        setSupportActionBar(findViewById(ViewIds.toolbar))

        // Taps go through getViewModel(), so a null view model silently drops the selection.
        findViewById<PassesView>(ViewIds.passesView).onPassClickListener = {
            getViewModel()?.onPassSelected(it)
        }

        // With this activity as lifecycle owner, updates arrive only while it is started, and the
        // latest map is delivered again after recreation.
        getViewModel()?.walletsLiveData?.observe(this, Observer { passes ->
            findViewById<PassesView>(ViewIds.passesView).showPasses(passes)
        })
    }
}
