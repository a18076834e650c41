// Stand-in for Yandex MapKit search (a map renderer that can't be had here). There is no search
// server here: suggest sessions answer with `suggestResults`, empty unless a test sets it.
package com.yandex.mapkit.search

class Search internal constructor() {
    var suggestResults: List<SuggestItem> = emptyList()

    fun createSearchManager(searchManagerType: SearchManagerType): SearchManager = SearchManager(this)
}
