package ru.lorririx.volga.ui.splash

import android.content.Intent
import android.os.Bundle
import app.ui2.BaseActivity
import javax.inject.Inject
import splash.SplashPresenter

class SplashActivity : BaseActivity<SplashPresenter>() {

    @set:Inject
    var presenter: SplashPresenter? = null

    // Launcher started this activity on top of an already running task
    private val isLauncherIntent: Boolean
        get() = !isTaskRoot && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intent.action == Intent.ACTION_MAIN

    override fun getViewModel(): SplashPresenter? {
        return presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A launcher tap on a task that is already running only closes this screen, so the user
        // returns to that task and the presenter never sees the intent.
        if (isLauncherIntent) {
            finish()
            return
        }

        presenter?.onIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Kept as the activity's intent, so later reads of intent see the new one.
        setIntent(intent)
        presenter?.onIntent(intent)
    }
}
