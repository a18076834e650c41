/*
 * Reactive permission checks: each call takes one or more permission names and emits a single
 * Boolean.
 */
package app.permission3

import io.reactivex.Single

interface PermissionRequester {

    fun shouldShowRationale(vararg permissions: String): Single<Boolean>

    fun isGranted(vararg permissions: String): Single<Boolean>

    fun request(vararg permissions: String): Single<Boolean>
}
