package app.permission2

import l7.n_2

/**
 * Maps the dialog outcome. Any refusal becomes DENIED, never SETTINGS.
 */
internal object GrantedToResult : n_2<Boolean, PermissionResult> {
    override fun apply(granted: Boolean): PermissionResult {
        return if (granted) {
            PermissionResult.GRANTED_NEW
        } else {
            PermissionResult.DENIED
        }
    }
}
