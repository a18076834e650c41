package app.permission2

import io.reactivex.Single
import io.reactivex.SingleSource
import l7.n_2

/**
 * When permission is held, the fallback is never subscribed, so no prompt or flag write happens.
 */
internal class PermissionCheckMapper(private val fallback: Single<PermissionResult>)
    : n_2<Boolean, SingleSource<out PermissionResult>> {

    override fun apply(hasPermission: Boolean): SingleSource<out PermissionResult> {
        return if (hasPermission) {
            Single.just(PermissionResult.GRANTED_ALREADY)
        } else {
            fallback
        }
    }
}
