/*
 * Supplies MainActivity as the app's main screen.
 */
package app.nav

import android.app.Activity
import ru.dalrenex.core.features.MainActivity

class MainScreenFactory {
    fun getMainScreen(): Screen<*> = Screen.ActivityClassScreen(MainActivity::class.java as Class<Activity>)
}
