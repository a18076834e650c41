/*
 * Shows a preference screen built from an XML resource, with the view's toolbar installed as the
 * activity's action bar. The home item sends a back press to the hosting BaseActivity. Clicking a
 * preference builds a site URL from its key and opens it in WebViewActivity, titled with the
 * preference's title.
 */
package app.settings

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import network.SiteUrlBuilder
import ru.dalrenex.core.R.id as IdRes
import ru.dalrenex.core.R.xml as PreferenceRepository
import ru.dalrenex.core.R.string as StringRes
import ru.dalrenex.core.features.webview.WebViewActivity
import app.ui3.BaseActivity

class SettingsFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(bundle: Bundle?, rootKey: String?) {
        setPreferencesFromResource(PreferenceRepository.b, rootKey)
        // Without this the fragment is not asked about menu items, so the home handler below would
        // never run.
        setHasOptionsMenu(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                (requireActivity() as BaseActivity).onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the layout has no view with this id, toolbar is null and setSupportActionBar receives
        // null.
        val toolbar = view.findViewById<Toolbar>(IdRes.h2)?.apply {
            setTitle(StringRes.t)
        }
        (activity as AppCompatActivity).apply {
            setSupportActionBar(toolbar)
            supportActionBar?.apply {
                setDisplayOptions(12)
            }
        }
    }

    override fun onPreferenceTreeClick(p: Preference?): Boolean {
        // A null preference falls back to the default handling.
        p ?: return super.onPreferenceTreeClick(p)
        val site = SiteUrlBuilder(requireContext()).buildUrl(p.key)
        startActivity(
            WebViewActivity.createIntent(
                requireContext(),
                site,
                p.title.toString()
            )
        )
        // Returning true reports every non-null click as handled, so the library's default
        // handling for the preference is skipped.
        return true
    }
}
