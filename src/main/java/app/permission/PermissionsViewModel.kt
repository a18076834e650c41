/*
 * Base view model that raises one-shot UI events on start and can ask for the notification
 * permission on request. On each start it asks the home interactor two separate questions and
 * fires permissionEvent or settingsEvent for each yes, so one start can fire both. Because each
 * event is a SingleLiveEvent, a value reaches an observer once and is not replayed. Call
 * observePermissions to pass a checker to the one-time request.
 */
package app.permission

import android.os.Build
import app.auth.HomeInteractor
import app.permission2.PermissionChecker
import app.permission2.PermissionRequester
import app.ui2.BaseViewModel2
import app.util.EmptyConsumer
import app.util.SingleLiveEvent

abstract class PermissionsViewModel(
    private val permissionsInteractor: PermissionRequester,
    private val settingsInteractor: HomeInteractor
) : BaseViewModel2() {

    val permissionEvent = SingleLiveEvent<Unit>()
    val settingsEvent = SingleLiveEvent<Unit>()

    private fun subscribeToPermission(permissionChecker: PermissionChecker) {
		// The notification permission exists only from Android 13 (TIRAMISU); older versions
		// request nothing. The result is discarded, and any error is only logged by EmptyConsumer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			execute {
				permissionsInteractor.requestFirstTime(PermissionChecker.getNotificationPermissions(), permissionChecker)
					.subscribe(NoopPermissionConsumer, EmptyConsumer())
			}
		}
	}

    override fun onStart() {
        super.onStart()
        if (settingsInteractor.shouldShowUpdate()) {
            permissionEvent.call()
        }

        if (settingsInteractor.shouldShowRateApp()) {
            settingsEvent.call()
        }
    }

	/**
	 * The checker passed in goes straight to the one-time request, so its results are handled by
	 * the discarding consumer.
	 */
	fun observePermissions(permissionsService: PermissionChecker) {
        subscribeToPermission(permissionsService)
    }
}
