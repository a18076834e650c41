/*
 * A single shared busy flag: startLoading marks a request in flight, and finishLoading clears it.
 */
package paging

class LoadingCondition {

    private var loading: Boolean = false

    fun isIdle(): Boolean = !loading

    fun finishLoading() {
        loading = false
    }

    fun startLoading() {
        loading = true
    }
}
