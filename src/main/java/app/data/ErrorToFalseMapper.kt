/*
 * Turns any error into false, so isLoggedIn emits instead of failing.
 */
package app.data

import io.reactivex.functions.Function

class ErrorToFalseMapper : Function<Throwable, Boolean> {
    override fun apply(it: Throwable): Boolean {
        return false
    }
}
