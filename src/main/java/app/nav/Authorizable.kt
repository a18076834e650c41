/*
 * Exposes whether the current user counts as authorized.
 */
package app.nav

interface Authorizable {
    val isAuthorized: Boolean
}
