/*
 * Works out whether a set of runtime permissions is already granted, can still be requested
 * through the system dialog, or must be handled in settings, and reports the answer as a
 * PermissionStatus. checkForPermission is the only public entry point. It checks the grant first.
 * It then combines the rationale flag with a boolean stored under systemDialogShownKey, and only
 * requests the permissions when that combination allows it.
 */
package app.rides

import androidx.fragment.app.FragmentActivity
import app.permission3.PermissionRequesterImpl
import app.permission3.PermissionRequester as PermissionService
import app.permission3.PermissionStatus
import app.prefs.PreferencesStore
import io.reactivex.Single
import io.reactivex.functions.BiFunction

class PermissionRequester(
    private val service: PermissionService,
    private val preferenceRepository: PreferencesStore,
    private val permissions: Array<String>,
    private val systemDialogShownKey: String,
) {

    private fun requestPermissionFlow(): Single<PermissionStatus> {

        // Asking is allowed when a rationale should show or the flag is false. For example,
        // rationale false with the flag true gives false, which leads to PERMISSION_SETTINGS.
        return Single.zip(
            service.shouldShowRationale(*permissions),
            preferenceRepository.getBoolean(systemDialogShownKey),
            BiFunction { showRequestDialog: Boolean, isSysDialogShown: Boolean ->
                showRequestDialog || !isSysDialogShown
            }
        ).flatMap { isSysPermDialogCanBeShown ->

            if (isSysPermDialogCanBeShown) {
                requestPermissionInternal()
            } else {
                Single.just(PermissionStatus.PERMISSION_SETTINGS)
            }
        }
    }

    private fun hasPermission(): Single<Boolean> = service.isGranted(*permissions)

    private fun requestPermissionInternal(): Single<PermissionStatus> {

        // The flag is written before the request, so a later check sees it even after a denial. A
        // failed write stops the request from running.
        return preferenceRepository
            .putBoolean(systemDialogShownKey, true)
            .andThen(service.request(*permissions))
            .map { granted ->
                if (granted) {
                    PermissionStatus.PERMISSION_GRANTED_NEW
                } else {
                    PermissionStatus.PERMISSION_DENIED
                }
            }
    }

    fun checkForPermission(): Single<PermissionStatus> {
        // An existing grant returns at once and touches neither the stored flag nor the dialog.
        return hasPermission().flatMap { hasPermission ->
            if (hasPermission) {
                Single.just(PermissionStatus.PERMISSION_GRANTED_ALREADY)
            } else {
                requestPermissionFlow()
            }
        }
    }

    companion object Factory {
        fun create(
            activity: FragmentActivity,
            permissions: Array<String>,
            systemDialogShownKey: String,
        ): PermissionRequester {
            return PermissionRequester(
                PermissionRequesterImpl(activity),
                PreferencesStore.create(activity),
                permissions,
                systemDialogShownKey,
            )
        }
    }
}
