package app.permission2

/**
 * Outcome of a permission request; only the two GRANTED values mean every permission is held.
 */
enum class PermissionResult {

    /**
     * Permission was already granted before the request
     */
    GRANTED_ALREADY,

    /**
     * Permission just granted in user dialog
     */
    GRANTED_NEW,

    /**
     * Permission denied
     */
    DENIED,

    /**
     * Permission was asked before and no rationale should be shown,
     * so the user should enable permission in system settings
     */
    SETTINGS
}
