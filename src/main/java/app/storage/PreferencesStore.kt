/*
 * Wraps an injected SharedPreferences for boolean and string values. Writes use apply, which
 * updates memory at once and writes to disk in the background without reporting failure.
 */
package app.storage

import android.content.SharedPreferences
import javax.inject.Inject

class PreferencesStore @Inject constructor(
    private val prefs: SharedPreferences
) {
    fun getFlag(key: String, defValue: Boolean) = prefs.getBoolean(key, defValue)

    fun getText(key: String, defValue: String? = null) = prefs.getString(key, defValue)

    fun putFlag(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun putText(key: String, value: String?) =  prefs.edit().putString(key, value).apply()

    fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }
}
