/*
 * Used in flatMap after a permission check. Held permissions give GRANTED_ALREADY at once, and
 * only otherwise is the fallback returned, so its request runs just when needed.
 */
package app.permission2

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal class PermissionCheckMapper(private val fallback: Single<PermissionResult>)
    : Function<Boolean, SingleSource<out PermissionResult>> {

    override fun apply(hasPermission: Boolean): SingleSource<out PermissionResult> {
        return if (hasPermission) {
            Single.just(PermissionResult.GRANTED_ALREADY)
        } else {
            fallback
        }
    }
}
