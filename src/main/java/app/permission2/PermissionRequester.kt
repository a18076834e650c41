/*
 * Decides how to ask for a set of permissions and returns a PermissionResult. Every path first
 * checks whether all of them are held and falls back to asking only if not. Stored flags, keyed by
 * the joined permission names, tell a first request from one already made; when one was already
 * made and no rationale is due, SETTINGS is returned.
 */
package app.permission2

import android.text.TextUtils
import app.data.PrefsStorage
import io.reactivex.Single
import javax.inject.Inject

class PermissionRequester @Inject constructor(private val prefRepo: PrefsStorage) {

    fun request(permissions: Array<String>,
                service: PermissionChecker): Single<PermissionResult> {
        val firstCheck = requestWithRationale(permissions, service)
        return checkGranted(permissions, service, firstCheck)
    }

    /**
     * Asks at most once per permission set: the first call stores its flag before asking, and
     * later calls give DENIED unless the permissions are already granted.
     */
    fun requestFirstTime(permissions: Array<String>,
                         service: PermissionChecker): Single<PermissionResult> {

        val key = firstAskKey(permissions)

        val alreadyAsked = prefRepo.getBooleanSingle(key).flatMap { asked ->
            if (!asked) {
                prefRepo.putBooleanAsync(key, true)
                        .andThen(requestWithRationale(permissions, service))
            } else {
                Single.just(PermissionResult.DENIED)
            }
        }

        return checkGranted(permissions, service, alreadyAsked)
    }

    private fun requestWithRationale(permissions: Array<String>,
                                     checker: PermissionChecker): Single<PermissionResult> {

        // GrantCombiner yields rationale || !asked. Never asked gives a request, asked with a
        // rationale due gives a request, and asked without one gives SETTINGS.
        return Single.zip(checker.shouldShowRationale(*permissions),
                prefRepo.getBooleanSingle(getPrefKey(permissions)), GrantCombiner)
                .flatMap {
                    if (it) {
                        requestAndStore(permissions, checker)
                    } else {
                        Single.just(PermissionResult.SETTINGS)
                    }
                }
    }

    private fun requestAndStore(permissions: Array<String>,
                                checker: PermissionChecker): Single<PermissionResult> {
        // The flag is written before the dialog opens, so the next call treats this set as asked
        // whatever the user picks.
        return prefRepo.putBooleanAsync(getPrefKey(permissions), true)
                .andThen(checker.requestPermissions(*permissions))
                .map(GrantedToResult)
    }

    private fun checkGranted(permissions: Array<String>,
                             checker: PermissionChecker,
                             fallback: Single<PermissionResult>): Single<PermissionResult> {

        return checker.hasPermissions(*permissions)
                .flatMap(PermissionCheckMapper(fallback))
    }

    private fun firstAskKey(permissions: Array<String>): String {
        // The names are joined with no separator and in the given order, so the same permissions
        // listed in another order get a separate key.
        return KEY_FIRST_ASK + TextUtils.join("", permissions)
    }

    private fun getPrefKey(permissions: Array<String>): String {
        return KEY_PREF + TextUtils.join("", permissions)
    }

    companion object {

        private const val KEY_FIRST_ASK = "pref_first_"

        private const val KEY_PREF = "pref_"
    }
}
