/*
 * Contract for a component that reacts to a back press and reports a Boolean result.
 */
package app.ui

interface BackPressHandler {

    fun onBackPressed(): Boolean
}
