/*
 * Shows a profile editing screen whose form lives in an EditContactsView, and wires the toolbar
 * and the save menu to that view. Pressing save calls refresh() on the view. The screen closes
 * when the view calls its onSaveListener or when the user presses home.
 */
package ru.dalrenex.core.features.settings

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import ru.dalrenex.core.R.id as IdRes
import ru.dalrenex.core.R.layout as LayoutRes
import ru.dalrenex.core.R.menu as MenuRes
import ru.dalrenex.core.ui.editcontacts.EditContactsView

/**
 * Активность с редактированием профиля.
 *
 */
class SettingsProfileActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutRes.activity_settings_profile)
        setSupportActionBar(findViewById(IdRes.toolbar))
        supportActionBar?.setDisplayOptions(12)

        // Closing is tied to this callback rather than to the save button, so the activity stays
        // open until the view invokes it.
        findViewById<EditContactsView>(IdRes.edit_contacts_view).onSaveListener = { finish() }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(MenuRes.menu_save, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
            when (item.itemId) {
                android.R.id.home -> {
                    finish()
                    true
                }
                IdRes.action_save -> {
                    findViewById<EditContactsView>(IdRes.edit_contacts_view).refresh()
                    true
                }
                else -> super.onOptionsItemSelected(item)
            }
}
