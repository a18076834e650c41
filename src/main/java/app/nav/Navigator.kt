/*
 * Turns launch data into started activities or shown dialogs. ActivityNavigator and
 * FragmentNavigator fill it with the host's start functions and fragment manager. navigate takes
 * the screen's own intent or builds one from an Activity class, then adds flags and extras.
 * startIntent then chooses plain or for-result start by the request code.
 */
package app.nav

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentManager
import app.dialog.DialogFactory

open class Navigator(private val context: Context,
                     private val startActivity: (intent: Intent) -> Unit,
                     private val startActivityForResult: (intent: Intent, requestCode: Int) -> Unit,
                     private val fragmentManager: FragmentManager) {

    private fun isActivityClass(c: Class<*>): Boolean {
        return Activity::class.java.isAssignableFrom(c)
    }

    /**
     * The default -1 from ScreenLaunchData means a plain start; 0 or more asks for a result.
     */
    private fun startIntent(intent: Intent, requestCode: Int) {
        if (requestCode >= 0) {
            startActivityForResult(intent, requestCode)
        } else {
            startActivity(intent)
        }
    }

    fun showDialog(dialogLaunch: DialogLaunchData) {
        DialogFactory.showFragment(dialogLaunch.dialog, dialogLaunch.tag, dialogLaunch.requestCode, fragmentManager, dialogLaunch.replace)
    }

    fun navigate(screenLaunch: ScreenLaunchData) {
        var intent = screenLaunch.screen.intent
        val screenClass = screenLaunch.screen.screenClass
        val bundle = screenLaunch.screen.arguments

        // A ready intent wins over screenClass; a class that is not an Activity yields no intent.
        if (intent == null && screenClass != null && isActivityClass(screenClass)) {
            intent = Intent(context, screenClass)
        }

        // When no intent exists, navigate does nothing, with no error.
        intent?.let { i ->
            if (screenLaunch.screen.clearHistory) {
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }

            // clearTop adds NEW_TASK and CLEAR_TASK, while clearHistory adds CLEAR_TOP and
            // SINGLE_TOP; both may apply together.
            if (screenLaunch.screen.clearTop) {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }

            bundle?.let { i.putExtras(bundle) }
            startIntent(i, screenLaunch.requestCode)
        }
    }
}
