/*
 * Implements PermissionRequester using RxPermissions bound to a FragmentActivity. It turns
 * RxPermissions streams into Single values by taking only their first emission.
 */
package app.permission3

import androidx.fragment.app.FragmentActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Single

class PermissionRequesterImpl(private val activity: FragmentActivity) : PermissionRequester {

    private val rxPermissions = RxPermissions(activity)

    override fun shouldShowRationale(vararg permissions: String): Single<Boolean> =
        rxPermissions.shouldShowRequestPermissionRationale(activity, *permissions)
            .firstOrError()

    override fun isGranted(vararg permissions: String): Single<Boolean> =
        Single.just(permissions).map { permissions.all(::hasPermission) }

    override fun request(vararg permissions: String): Single<Boolean> = rxPermissions
        .request(*permissions)
        .firstOrError()

    private fun hasPermission(permission: String) = rxPermissions.isGranted(permission)

}
