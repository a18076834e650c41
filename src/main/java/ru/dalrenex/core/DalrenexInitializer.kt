/*
 * Initializes Realm at app startup through androidx.startup, then applies the app's own Realm
 * setup.
 */
package ru.dalrenex.core

import android.content.Context
import androidx.startup.Initializer
import io.realm.Realm
import app.filters.RealmInitializer

class DalrenexInitializer : Initializer<Unit> {
    /**
     * An empty list lets this initializer run without waiting on any other.
     */
    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return mutableListOf()
    }

    /**
     * Realm.init comes first so Realm is usable before RealmInitializer.setupRealm runs.
     */
    override fun create(context: Context) {
        initLibraries(context)
    }

    fun initLibraries(context: Context) {
        Realm.init(context)
        RealmInitializer.setupRealm()
    }
}
