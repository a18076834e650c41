/*
 * Wraps SharedPreferences int and boolean reads and writes in RxJava Completable and Single, so
 * each access runs on subscription rather than when the method is called; create builds an
 * instance over the context's default preferences.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import io.reactivex.Completable
import io.reactivex.Single

class PreferencesStore(private val pref: SharedPreferences) {

    fun putInt(key: String, value: Int): Completable = Completable.defer {
        // apply updates memory at once and writes to disk in the background, so the Completable
        // does not wait for the disk.
        pref.edit().putInt(key, value).apply()
        Completable.complete()
    }

    fun putBoolean(key: String, value: Boolean): Completable = Completable.defer {
        pref.edit().putBoolean(key, value).apply()
        Completable.complete()
    }

    fun getBoolean(key: String): Single<Boolean> = Single.defer {
        // A missing key yields false here, and 0 in getInt.
        Single.just(pref.getBoolean(key, false))
    }

    fun getInt(key: String): Single<Int> = Single.defer {
        Single.just(pref.getInt(key, 0))
    }

    companion object {

        fun create(context: Context): PreferencesStore {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            return PreferencesStore(prefs)
        }
    }
}
