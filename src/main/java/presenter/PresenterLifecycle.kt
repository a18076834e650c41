/*
 * Lifecycle callbacks a presenter receives; the create and save-state Bundles may be null.
 */
package presenter

import android.os.Bundle

interface PresenterLifecycle {

    fun onCreate(savedInstanceState: Bundle?)

    fun onStart()

    fun onResume()

    fun onSaveState(outState: Bundle?)

    fun onDestroy()
}
