/*
 * Hosts the cash back flow: it takes the start screen from its intent, roots the navigation chain
 * there and forwards back presses. The activity owns the Cicerone navigator and the presenter
 * holds the shared NavigatorHolder, Router and PermissionHelper. The navigator and the permission
 * helper are bound in onResume and released in onPause, so commands only reach the screen while it
 * is in the foreground.
 */
package ru.lorririx.cashback.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import app.ui.BackPressHandler
import ru.terrakok.cicerone.Navigator
import dagger.android.HasAndroidInjector
import dagger.android.DispatchingAndroidInjector
import app.cashback.di2.AppComponentProvider
import javax.inject.Inject
import javax.inject.Provider
import moxy.MvpAppCompatActivity
import moxy.MvpView
import moxy.ktx.MoxyKtxDelegate
import cashback.screens.CashBackScreen as Screen
import ru.lorririx.cashback.R.id as IdRes
import ru.lorririx.cashback.R.layout as LayoutIds

class CashBackActivity : MvpAppCompatActivity(), MvpView, HasAndroidInjector {

    companion object {
        fun createIntent(context: Context, screen: Screen): Intent = Intent(context, CashBackActivity::class.java).apply {
            this.putExtra("extra_screen", screen)
        }
    }

    @Inject
    lateinit var presenterProvider: Provider<CashBackActivityPresenter>
    /**
     * The tag ties the presenter to this class name, so Moxy reuses one instance across recreation
     * and calls the provider only when it needs a new one.
     */
    private val presenterDelegate = MoxyKtxDelegate(mvpDelegate, CashBackActivityPresenter::class.java.name + ".presenter") { presenterProvider.get() }
    private val presenter by presenterDelegate

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    private lateinit var navigator: Navigator

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so presenterProvider and androidInjector are set
        // before Moxy or restored fragments can use them.
        AppComponentProvider.getComponent(this).inject(this)
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.cashBackActivity)
        navigator = ru.terrakok.cicerone.android.support.SupportAppNavigator(this, IdRes.cashBackContainer)
        // A missing or wrong extra makes this cast fail, so createIntent is the expected way in;
        // on every onCreate, including recreation, the chain is reset to this screen.
        val screen = intent.getSerializableExtra("extra_screen") as Screen
        presenter.navigate(screen)
    }

    override fun onPause() {
        super.onPause()
        presenter.permissionHelper.detach()
        presenter.navigatorHolder.removeNavigator()
    }

    override fun onResume() {
        super.onResume()
        presenter.permissionHelper.attach(this)
        presenter.navigatorHolder.setNavigator(navigator)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(IdRes.cashBackContainer)
        // The current fragment can consume the press by returning true; otherwise the router
        // leaves the current screen.
        if (fragment !is BackPressHandler || !fragment.onBackPressed()) {
            presenter.router.exit()
        }
    }

    override fun androidInjector(): DispatchingAndroidInjector<Any> {
        return androidInjector
    }
}
