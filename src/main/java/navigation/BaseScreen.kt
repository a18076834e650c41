package navigation

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import ru.terrakok.cicerone.android.support.SupportAppScreen

/**
 * A screen shown as a fragment (createFragment) or, when it gives an intent, as an activity
 * (createIntent).
 */
abstract class BaseScreen : SupportAppScreen() {

    open fun createFragment(): Fragment? = null

    open fun createIntent(context: Context): Intent? = null

    override fun getFragment(): Fragment? = createFragment()

    override fun getActivityIntent(context: Context): Intent? = createIntent(context)
}
