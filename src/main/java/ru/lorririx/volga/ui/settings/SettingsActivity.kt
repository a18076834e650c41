/*
 * Builds the account settings screen. onCreate inflates the layout and wires click handlers to the
 * injected AccountViewModel. It then observes that model's LiveData for phone, version, services
 * visibility, marketing consent and authorisation state, and copies each value into a view. User
 * actions go out through presenter calls and come back through those observers. Views are looked
 * up by id on each use, so every lookup needs setContentView to have run first.
 */
package ru.lorririx.volga.ui.settings

import ui.settings.account.AccountViewModel
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import app.ui2.BaseActivity
import javax.inject.Inject
import ru.lorririx.volga.R
import app.util3.isVisible
import app.util3.setVisible

class SettingsActivity : BaseActivity<AccountViewModel>() {

    /**
     * Stays null until setPresenter runs, and every call below goes through presenter?., so before
     * that calls do nothing.
     */
    private var presenter: AccountViewModel? = null

    /**
     * Hands the injected presenter to BaseActivity, so the base class sees null until setPresenter
     * has run.
     */
    override fun getViewModel(): AccountViewModel? = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before every findViewById below, including those in setupClickListeners and in
        // the observers.
        setContentView(R.layout.settings_activity)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // Listeners are attached before any observer is registered, so the switch listener is
        // already in place when the marketing value arrives.
        setupClickListeners()

        presenter?.getPhone()?.observe(this, Observer {
            findViewById<TextView>(R.id.phoneLabel).text = it
        })

        presenter?.getDeviceInfo()?.observe(this, Observer {
            findViewById<TextView>(R.id.versionLabel).text = getString(R.string.version_label, it)
        })

        presenter?.getServicesVisible()?.observe(this, Observer {
            findViewById<RelativeLayout>(R.id.bmsView).setVisible(it)
        })

        presenter?.getMarketingEnabled()?.observe(this, Observer {
            // Assigning isChecked fires the checked-change listener from setupClickListeners
            // whenever the value differs, passing the observed value on to updateMarketing.
            findViewById<SwitchCompat>(R.id.bmsSwitch).apply {
                isChecked = it
                setVisible(true)
            }
        })

        // authorisedState drives the login, logout, phone and delete-account views through
        // setAuthVisibility.
        presenter?.authorisedState?.observe(this, Observer {
            setAuthVisibility(it)
        })
    }

    private fun setupClickListeners() {
        findViewById<TextView>(R.id.logoutBtn).setOnClickListener { presenter?.showLogoutDialog() }
        findViewById<TextView>(R.id.loginBtn).setOnClickListener { presenter?.openSupport() }

        // Tapping the row toggles the switch, which reaches updateMarketing through the switch's
        // own listener rather than directly.
        findViewById<RelativeLayout>(R.id.bmsView).setOnClickListener{
            findViewById<SwitchCompat>(R.id.bmsSwitch).toggle()
        }

        findViewById<SwitchCompat>(R.id.bmsSwitch).setOnCheckedChangeListener { _, isChecked ->
            presenter?.updateMarketing(isChecked)
        }

        findViewById<TextView>(R.id.termsBtn).setOnClickListener { presenter?.openTerms() }
        findViewById<TextView>(R.id.offertaYandexBtn).setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.offerta_yandex_url)))) }
        findViewById<TextView>(R.id.deleteAccountBtn).setOnClickListener { presenter?.showDeleteAccountDialog() }

        // A tutorial_intro_version of zero or less hides the tutorial button and its divider
        // instead of wiring a click.
        if (resources.getInteger(R.integer.tutorial_intro_version) > 0) {
            findViewById<TextView>(R.id.tutorialIntroBtn).setOnClickListener { this.presenter?.navigateBack() }
        } else {
            findViewById<TextView>(R.id.tutorialIntroBtn).setVisible(false)
            findViewById<View>(R.id.tutorialDivider).setVisible(false)
        }
    }

    private fun setAuthVisibility(isAuth: Boolean) {
        findViewById<TextView>(R.id.logoutBtn).setVisible(isAuth)

        // Login shows only for a signed-out user outside map-only mode; for example, isAuth false
        // with only_map_mode true hides both auth buttons, so authDivider is hidden too.
        val logInVisible = !isAuth && !resources.getBoolean(R.bool.only_map_mode)
        findViewById<TextView>(R.id.loginBtn).setVisible(logInVisible)

        // The divider is shown while either of the auth buttons is shown
        val dividerVisible = findViewById<TextView>(R.id.logoutBtn).isVisible() || findViewById<TextView>(R.id.loginBtn).isVisible()
        // Computed after both buttons are updated, so it reflects their new visibility.
        findViewById<View>(R.id.authDivider).isVisible = dividerVisible

        findViewById<View>(R.id.phoneDivider).isVisible = isAuth
        findViewById<TextView>(R.id.phoneTitle).isVisible = isAuth
        findViewById<TextView>(R.id.phoneLabel).isVisible = isAuth
        findViewById<TextView>(R.id.deleteAccountBtn).isVisible = isAuth
        findViewById<View>(R.id.deleteAccountDivider).isVisible = isAuth
    }

    /**
     * Setter injection fills presenter, which getViewModel returns.
     */
    @Inject
    fun setPresenter(presenter: AccountViewModel?) {
        this.presenter = presenter
    }
}
