/*
 * Hosts SettingsFragment in a plain fragment container and reports fragment_container to
 * BaseActivity as the target.
 */
package ru.dalrenex.core.features.settings.info

import android.os.Bundle
import app.settings.SettingsFragment
import app.ui3.BaseActivity
import ru.dalrenex.core.R.id as IdRes
import ru.dalrenex.core.R.layout as LayoutRes

/**
 * Контейнерная Активность для фрагмента с разделом "Настройки"
 *
 */
class SettingsInfoActivity : BaseActivity() {

    override fun getFragmentContainerId(): Int = IdRes.fragment_container

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutRes.activity_fragment_container)

        // The fragment is added only when none is current, so an existing one is kept.
        if (currentFragment == null) {
            replaceFragment(SettingsFragment())
        }
    }

}
