/*
 * Shows the menu layout in an activity and closes it when the close button is tapped. getViewModel
 * just returns the private presenter field to the base activity.
 */
package ru.lorririx.volga.ui.menu

import android.os.Bundle
import android.widget.ImageView
import app.ui2.BaseActivity
import app.ui2.BaseViewModel2
import ru.lorririx.volga.R
import ru.lorririx.volga.R.id as ViewIds

class MenuActivity : BaseActivity<BaseViewModel2>() {

    private var presenter: BaseViewModel2? = null

    override fun getViewModel(): BaseViewModel2? {
        return presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.menu_activity)

        // finish ends this activity, so the screen below it in the back stack comes back.
        findViewById<ImageView>(ViewIds.closeButton).setOnClickListener {
            this@MenuActivity.finish()
        }


    }
}
