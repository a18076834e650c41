/*
 * Turns the outcome of a permission dialog into a result: true gives GRANTED_NEW and false gives
 * DENIED.
 */
package app.permission2

import io.reactivex.functions.Function

internal object GrantedToResult : Function<Boolean, PermissionResult> {
    override fun apply(granted: Boolean): PermissionResult {
        return if (granted) {
            PermissionResult.GRANTED_NEW
        } else {
            PermissionResult.DENIED
        }
    }
}
