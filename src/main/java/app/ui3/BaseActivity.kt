package app.ui3

import androidx.fragment.app.Fragment
import presenter.PresenterActivity

/**
 * An activity that shows its screens as fragments in one container.
 */
abstract class BaseActivity : PresenterActivity() {

    abstract fun getFragmentContainerId(): Int

    val currentFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(getFragmentContainerId())

    fun addFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .add(getFragmentContainerId(), fragment)
            .commit()
    }

    fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(getFragmentContainerId(), fragment)
            .commit()
    }

    /**
     * Shows the next screen; back returns to the one shown before.
     */
    fun navigateTo(fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction()
            .replace(getFragmentContainerId(), fragment, tag)
            .addToBackStack(tag)
            .commit()
    }
}
