/*
 * Host screen for history that only inflates its layout and installs the toolbar. It has no view
 * model, so getViewModel always returns null.
 */
package ru.lorririx.volga.ui.history

import android.os.Bundle
import app.ui2.BaseActivity
import app.ui2.BaseViewModel2
import kotlinx.android.synthetic.main.history_activity.*
import ru.lorririx.volga.R

class HistoryActivity : BaseActivity<BaseViewModel2>() {

    override fun getViewModel(): BaseViewModel2? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.history_activity)
        setSupportActionBar(toolbar)
    }
}
