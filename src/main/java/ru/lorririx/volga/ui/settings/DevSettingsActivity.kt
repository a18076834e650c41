/*
 * Shows developer settings: an API environment chosen by radio buttons, editable custom URLs and a
 * map debug switch. The view model pushes its state through LiveData observers, and the UI
 * listeners send user changes back. The ignoreTextChanges flag stops programmatic URL filling from
 * being reported as user edits. Closing is a two-step handshake: the overridden finish only
 * submits the URLs, and the screen actually closes when reloadEvent calls closeScreen, which goes
 * to the base finish.
 */
package ru.lorririx.volga.ui.settings

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import app.ui2.BaseActivity
import app.util3.setVisible
import com.google.android.material.textfield.TextInputEditText
import javax.inject.Inject
import ru.lorririx.volga.R
import ru.lorririx.volga.R.id as ViewIds
import ru.lorririx.volga.api.ApiUrlProvider

class DevSettingsActivity : BaseActivity<SettingsViewModel>() {
    /**
     * Null until injectPresenter runs, and then every presenter?. call is skipped.
     */
    private var presenter: SettingsViewModel? = null

    // Suppresses watcher callbacks while the fields are filled programmatically
    private var ignoreTextChanges = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dev_settings_activity)
        setSupportActionBar(findViewById(ViewIds.toolbar))

        setupListeners()
        // All observers are registered before loadSettings is called.
        presenter?.urlTypeLive?.observe(this, Observer(this::selectEnvironment))
        presenter?.urlsLive?.observe(this, Observer(this::fillUrls))
        // Uses closeScreen instead of finish, so closing does not submit the URLs a second time.
        presenter?.reloadEvent?.observe(this, Observer { closeScreen() })
        presenter?.killApp?.observe(this, Observer {
            // Finishes every activity in the task first, and then kills this process.
            finishAffinity()
            android.os.Process.killProcess(android.os.Process.myPid())
        })
        presenter?.mapDebugLive?.observe(this, Observer {
            findViewById<SwitchCompat>(ViewIds.mapDebugSwitch).isChecked = it
        })
        presenter?.loadSettings()
        // Each postfix label shows the fixed path for its URL kind. The niokr field has no postfix
        // set here.
        findViewById<TextView>(ViewIds.urlTextPostfix).text = SettingsViewModel.UrlPath.API.path
        findViewById<TextView>(ViewIds.authUrlTextPostfix).text = SettingsViewModel.UrlPath.AUTH.path
        findViewById<TextView>(ViewIds.cardsUrlTextPostfix).text = SettingsViewModel.UrlPath.CARDS.path
        findViewById<TextView>(ViewIds.schoolUrlTextPostfix).text = SettingsViewModel.UrlPath.SCHOOL.path
    }

    private fun setupListeners() {
        // RadioGroup.check in selectEnvironment also fires this listener, so a selection coming
        // from the view model calls changeUrlsType as well. Ids other than the four radios are
        // ignored.
        findViewById<RadioGroup>(ViewIds.urlsTypeRadioGroup).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.devRadio -> presenter?.changeUrlsType(ApiUrlProvider.Type.DEV)
                R.id.preProdRadio -> presenter?.changeUrlsType(ApiUrlProvider.Type.PRE_PROD)
                R.id.prodRadio -> presenter?.changeUrlsType(ApiUrlProvider.Type.PROD)
                R.id.customRadio -> presenter?.changeUrlsType(ApiUrlProvider.Type.CUSTOM)
            }
        }


        // Setting isChecked from mapDebugLive fires this listener too when the value changes.
        findViewById<SwitchCompat>(ViewIds.mapDebugSwitch).setOnCheckedChangeListener { _, checked ->
            presenter?.setMapDebug(checked)
        }

        // Each of the five fields gets its own watcher instance, and all of them report in the
        // same way.
        findViewById<TextInputEditText>(ViewIds.urlText).addTextChangedListener(UrlTextWatcher())
        findViewById<TextInputEditText>(ViewIds.authUrlText).addTextChangedListener(UrlTextWatcher())
        findViewById<TextInputEditText>(ViewIds.cardsUrlText).addTextChangedListener(UrlTextWatcher())
        findViewById<TextInputEditText>(ViewIds.schoolUrlText).addTextChangedListener(UrlTextWatcher())
        findViewById<TextInputEditText>(ViewIds.niokrUrlText).addTextChangedListener(UrlTextWatcher())
    }

    private fun selectEnvironment(type: ApiUrlProvider.Type) {
        findViewById<RadioGroup>(ViewIds.urlsTypeRadioGroup).check(
                when (type) {
                    // PROD, PRE_PROD and CUSTOM have their own radios. DEV and any other type
                    // select the dev radio.
                    ApiUrlProvider.Type.PROD -> R.id.prodRadio
                    ApiUrlProvider.Type.PRE_PROD -> R.id.preProdRadio
                    ApiUrlProvider.Type.CUSTOM -> R.id.customRadio
                    else -> R.id.devRadio
                }
        )
        // The custom URL fields are visible only for CUSTOM.
        findViewById<ConstraintLayout>(ViewIds.customUrlsLayout).setVisible(type == ApiUrlProvider.Type.CUSTOM)
    }

    private fun fillUrls(urls: ApiUrlProvider.Urls) {
        // setText notifies the watchers synchronously, so keeping the flag raised around the five
        // calls stops loaded values from calling markUrlsChanged. It is cleared afterwards so that
        // later typing is reported again.
        ignoreTextChanges = true
        findViewById<TextInputEditText>(ViewIds.urlText).setText(urls.url)
        findViewById<TextInputEditText>(ViewIds.authUrlText).setText(urls.authUrl)
        findViewById<TextInputEditText>(ViewIds.cardsUrlText).setText(urls.cardsUrl)
        findViewById<TextInputEditText>(ViewIds.schoolUrlText).setText(urls.schoolUrl)
        findViewById<TextInputEditText>(ViewIds.niokrUrlText).setText(urls.niokrUrl)
        ignoreTextChanges = false
    }

    /**
     * Does not close the screen. It submits the current text of all five fields, and closing waits
     * for the view model to emit reloadEvent. If the presenter is null, nothing happens and the
     * screen stays open.
     */
    override fun finish() {
        presenter?.submitUrls(
            ApiUrlProvider.Urls(
                url = findViewById<TextInputEditText>(ViewIds.urlText).text.toString(),
                authUrl = findViewById<TextInputEditText>(ViewIds.authUrlText).text.toString(),
                cardsUrl = findViewById<TextInputEditText>(ViewIds.cardsUrlText).text.toString(),
                schoolUrl = findViewById<TextInputEditText>(ViewIds.schoolUrlText).text.toString(),
                niokrUrl = findViewById<TextInputEditText>(ViewIds.niokrUrlText).text.toString()
            )
        )
    }

    private fun closeScreen() {
        super.finish()
    }

    override fun getViewModel(): SettingsViewModel? = presenter

    @Inject
    fun injectPresenter(settingsViewModel: SettingsViewModel) {
        this.presenter = settingsViewModel
    }

    private inner class UrlTextWatcher : TextWatcher {

        override fun afterTextChanged(s: Editable?) {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Passes only the changed field's text, without saying which field it came from.
            if (!ignoreTextChanges) {
                presenter?.markUrlsChanged(s.toString())
            }
        }

    }
}
