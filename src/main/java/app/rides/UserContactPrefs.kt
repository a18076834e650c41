/*
 * Reads and writes the user's email and phone in the default shared preferences, fetching the
 * preferences again on every access. A missing value reads as an empty string. Setters save with
 * apply, which updates the in-memory value at once and writes to disk asynchronously.
 */
package app.rides

import android.content.Context
import android.preference.PreferenceManager

class UserContactPrefs(private val context: Context) {
    private val storedEmail: String
        get() = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_EMAIL, "") ?: ""

    private val storedPhone: String
        get() = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_PHONE, "") ?: ""

    var email: String
        get() = storedEmail
        set(value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(PREF_EMAIL, value)
                .apply()
        }

    var phone: String
        get() = storedPhone
        set(value) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(PREF_PHONE, value)
                .apply()
        }

    companion object {
        private const val PREF_EMAIL = "pref_email"
        private const val PREF_PHONE = "pref_phone"
    }
}
