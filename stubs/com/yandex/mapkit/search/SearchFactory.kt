// Stand-in for Yandex MapKit search (a map renderer that can't be had here): the entry point.
package com.yandex.mapkit.search

object SearchFactory {
    private val search = Search()

    @JvmStatic
    fun getInstance(): Search = search
}
