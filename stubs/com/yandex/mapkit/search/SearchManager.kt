// Stand-in for Yandex MapKit search (a map renderer that can't be had here).
package com.yandex.mapkit.search

class SearchManager internal constructor(private val search: Search) {
    fun createSuggestSession(): SuggestSession = SuggestSession(search)
}
