// Stand-in for Yandex MapKit (a map renderer that can't be had here): the entry point. Nothing here
// loads native code or talks to a server; getInstance works with or without initialize.
package com.yandex.mapkit

import android.content.Context

object MapKitFactory {
    private var key: String? = null
    private var initialized = false
    private val instance = MapKit()

    val apiKey: String? get() = key
    val isInitialized: Boolean get() = initialized

    @JvmStatic
    fun setApiKey(apiKey: String) {
        key = apiKey
    }

    @JvmStatic
    fun initialize(context: Context) {
        initialized = true
    }

    @JvmStatic
    fun getInstance(): MapKit = instance
}
