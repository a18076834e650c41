/*
 * Wires a Navigator to a fragment, starting screens from it and placing dialogs in its child
 * fragment manager.
 */
package app.nav

import androidx.fragment.app.Fragment

class FragmentNavigator(fragment: Fragment) : Navigator(
        fragment.requireContext(),
        { intent -> fragment.startActivity(intent) },
        { intent, requestCode -> fragment.startActivityForResult(intent, requestCode) },
        fragment.childFragmentManager
)
