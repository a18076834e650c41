/*
 * Shows the news screen by placing one NewsFragment in the layout's container and passing it the
 * launching intent's extras unchanged.
 */
package ru.lorririx.volga.ui.news

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.ui2.BaseActivity
import app.ui2.BaseViewModel2
import app.news.NewsFragment
import ru.lorririx.volga.R

/**
 * Hosts [NewsFragment] and hands it the intent extras as arguments.
 */
class NewsActivity : BaseActivity<BaseViewModel2>() {

    override fun getViewModel(): BaseViewModel2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.news_activity)
        // This runs again when the activity is recreated, and the fragment manager then restores
        // the fragment it already holds, so the check inside keeps a second copy from being added.
        addFragmentIfAbsent(intent.extras)
    }

    private fun addFragmentIfAbsent(bundle: Bundle?) {
        if (findFragment() == null) {
            val newsFragment = NewsFragment()
            // Extras can be null, and then the fragment gets no arguments.
            newsFragment.arguments = bundle
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.container, newsFragment)
                    .commit()
        }
    }

    /**
     * Any fragment in the container counts, not only a NewsFragment.
     */
    private fun findFragment(): Fragment? {
        return supportFragmentManager.findFragmentById(R.id.container)
    }
}
