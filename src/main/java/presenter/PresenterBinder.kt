/*
 * Forwards each lifecycle call from a host such as PresenterActivity, unchanged, to the one
 * PresenterLifecycle it holds.
 */
package presenter

import android.os.Bundle

/**
 * Hands a host's lifecycle calls to one presenter.
 */
class PresenterBinder(private val presenter: PresenterLifecycle) {

    fun onCreate(savedInstanceState: Bundle?) = presenter.onCreate(savedInstanceState)

    fun onStart() = presenter.onStart()

    fun onResume() = presenter.onResume()

    fun onSaveState(outState: Bundle?) = presenter.onSaveState(outState)

    fun onDestroy() = presenter.onDestroy()
}
