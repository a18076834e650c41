/*
 * Wraps one private SharedPreferences file with plain getters and setters and with Rx wrappers.
 * The Completable and Single variants do nothing until subscribed, because their work runs inside
 * defer, so each read or write happens on whatever thread subscribes. The async writes use apply,
 * which changes memory at once and saves to disk in the background. putString alone uses commit
 * and blocks until the write ends.
 */
package app.data

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PrefsStorage @Inject constructor(private val context: Application) {

    /**
     * Looks the file up by name on each call. Android keeps one instance per name, so every method
     * shares the same in-memory data.
     */
    private fun getPrefs(): SharedPreferences {
        return context.getSharedPreferences("default_storage", Context.MODE_PRIVATE)
    }

    fun flush(): Completable {
        return Completable.defer {
            // Commits an editor with no changes, synchronously on the subscribing thread.
            getPrefs().edit().commit()
            Completable.complete()
        }
    }

    fun putBooleanAsync(key: String, value: Boolean) = Completable.defer {
        getPrefs().edit().putBoolean(key, value).apply()
        Completable.complete()
    }

    fun putIntAsync(key: String, value: Int) = Completable.defer {
        getPrefs().edit().putInt(key, value).apply()
        Completable.complete()
    }

    fun putLongAsync(key: String, value: Long) = Completable.defer {
        getPrefs().edit().putLong(key, value).apply()
        Completable.complete()
    }

    fun putLong(key: String, value: Long) {
        getPrefs().edit().putLong(key, value).apply()
    }

    /**
     * A null value removes the key instead of storing null.
     */
    fun putStringAsync(key: String, value: String?) = Completable.defer {
        getPrefs().edit().putString(key, value).apply()
        Completable.complete()
    }

    fun putString(key: String, value: String) {
        getPrefs().edit().putString(key, value).commit()
    }

    fun putStringSetAsync(key: String, value: Set<String>): Completable {
        return Completable.defer {
            getPrefs().edit().putStringSet(key, value).apply()
            Completable.complete()
        }
    }

    fun getBooleanSingle(key: String, defValue: Boolean = false): Single<Boolean> {
        return Single.defer {
            Single.just(getPrefs().getBoolean(key, defValue))
        }
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return getPrefs().getInt(key, defaultValue)
    }

    fun getIntSingle(key: String, defaultValue: Int): Single<Int> {
        return Single.defer {
            Single.just(getPrefs().getInt(key, defaultValue))
        }
    }

    fun getLongSingle(key: String): Single<Long> {
        return Single.defer {
            // Reads 0 when the key is missing.
            Single.just(getPrefs().getLong(key, 0))
        }
    }

    fun getLong(key: String, defVal: Long): Long {
        return getPrefs().getLong(key, defVal)
    }

    fun getStringSetSingle(key: String): Single<Set<String>> {
        return Single.defer {
            Single.just(getPrefs().getStringSet(key, emptySet()) ?: emptySet<String>())
        }
    }

    fun getStringSingle(key: String): Single<String> {
        return Single.defer {
            // A missing key reads as an empty string, never null, since a Single cannot emit null.
            Single.just(getPrefs().getString(key, "") ?: "")
        }
    }

    fun getString(key: String, defaultValue: String): String {
        return getPrefs().getString(key, defaultValue) ?: defaultValue
    }
}
