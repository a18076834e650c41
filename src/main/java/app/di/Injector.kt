package app.di

import androidx.fragment.app.Fragment
import dagger.android.support.AndroidSupportInjection

/**
 * Injects a fragment through the nearest HasAndroidInjector: a parent fragment, the host
 * activity, or the application.
 */
object Injector {

    @JvmStatic
    fun inject(fragment: Fragment) {
        AndroidSupportInjection.inject(fragment)
    }
}
