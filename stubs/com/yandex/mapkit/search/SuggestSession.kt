// Stand-in for Yandex MapKit search (a map renderer that can't be had here): answers each query
// with the Search's `suggestResults` (empty by default). Like the real session it answers later,
// on the main looper, not inside suggest().
package com.yandex.mapkit.search

import android.os.Handler
import android.os.Looper
import com.yandex.mapkit.geometry.BoundingBox
import com.yandex.runtime.Error

class SuggestSession internal constructor(private val search: Search) {
    interface SuggestListener {
        fun onResponse(suggest: List<SuggestItem>)

        fun onError(error: Error)
    }

    private var queryText: String? = null
    private var queryWindow: BoundingBox? = null
    private var queryOptions: SuggestOptions? = null

    val lastText: String? get() = queryText
    val lastWindow: BoundingBox? get() = queryWindow
    val lastOptions: SuggestOptions? get() = queryOptions

    fun suggest(text: String, window: BoundingBox, suggestOptions: SuggestOptions, suggestListener: SuggestListener) {
        queryText = text
        queryWindow = window
        queryOptions = suggestOptions
        val results = search.suggestResults.toList()
        Handler(Looper.getMainLooper()).post { suggestListener.onResponse(results) }
    }

    fun reset() {
        queryText = null
        queryWindow = null
        queryOptions = null
    }
}
