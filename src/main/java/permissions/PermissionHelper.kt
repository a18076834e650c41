package permissions

import androidx.fragment.app.FragmentActivity
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Asks for runtime permissions through the activity that is in front: the host attaches itself in
 * onResume and detaches in onPause. With no activity attached, a request answers "not granted".
 */
@Singleton
class PermissionHelper @Inject constructor() {

    private var rxPermissions: RxPermissions? = null

    fun attach(activity: FragmentActivity) {
        rxPermissions = RxPermissions(activity)
    }

    fun detach() {
        rxPermissions = null
    }

    fun request(permission: String): Observable<Permission> =
        rxPermissions?.requestEach(permission) ?: Observable.just(Permission(permission, false))

    fun requestPermission(permission: String): Observable<Permission> = request(permission)
}
