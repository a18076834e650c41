/*
 * Contract for a view that can dismiss its loading indicator.
 */
package app.ui3

interface ProgressView {

    fun dismissLoading()
}
