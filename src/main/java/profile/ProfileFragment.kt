/*
 * The profile tab inflates its layout, then wires three rows, each of which starts a separate
 * settings activity: passengers, profile contacts and info.
 */
package profile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui3.BaseFragment
import ru.dalrenex.core.R
import ru.dalrenex.core.features.settings.SettingsProfileActivity
import ru.dalrenex.core.features.settings.info.SettingsInfoActivity
import ru.dalrenex.core.features.settings.passengers.SettingsPassengersActivity

/**
 * The profile tab: saved passengers, default contacts and the information pages.
 */
class ProfileFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_intercity_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listeners are set in onViewCreated, once the inflated view is passed in, and each
        // click builds its intent from requireContext at that moment.
        view.findViewById<View>(R.id.profile_passengers).setOnClickListener {
            // The passengers screen is opened through its own newIntent factory, while the other
            // two use a plain explicit Intent.
            startActivity(SettingsPassengersActivity.newIntent(requireContext()))
        }
        view.findViewById<View>(R.id.profile_contacts).setOnClickListener {
            startActivity(Intent(requireContext(), SettingsProfileActivity::class.java))
        }
        view.findViewById<View>(R.id.profile_info).setOnClickListener {
            startActivity(Intent(requireContext(), SettingsInfoActivity::class.java))
        }
    }
}
