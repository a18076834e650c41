/*
 * Maps a push type string to the screen to open. Both school types lead to the same screen, and
 * any other value, including null, gives null.
 */
package push

import app.nav.Screen

class ScreenResolver {

    fun resolve(s: String?): Screen<*>? {
        return when (s) {
            SCHOOL_PASSES, SCHOOL_PHOTO -> Screen.TalleVelScreen
            else -> null
        }
    }

    companion object {
        const val SCHOOL_PASSES = "SCHOOL_PASSES"
        const val SCHOOL_PHOTO = "SCHOOL_PHOTO"
    }
}
