/*
 * Enum of four permission states, two of which separate already-granted from newly granted.
 */
package app.permission3

enum class PermissionStatus {
    PERMISSION_GRANTED_ALREADY,
    PERMISSION_GRANTED_NEW,
    PERMISSION_DENIED,
    PERMISSION_SETTINGS
}
