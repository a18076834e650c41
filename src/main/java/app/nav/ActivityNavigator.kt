/*
 * Wires a Navigator to an activity, so that screens start from it and dialogs go through its
 * support fragment manager.
 */
package app.nav

import androidx.fragment.app.FragmentActivity

class ActivityNavigator(activity: FragmentActivity) : Navigator(
        activity,
        { intent -> activity.startActivity(intent) },
        { intent, requestCode -> activity.startActivityForResult(intent, requestCode) },
        activity.supportFragmentManager
)
