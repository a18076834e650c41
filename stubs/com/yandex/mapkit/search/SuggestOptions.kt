// Stand-in for Yandex MapKit search (a map renderer that can't be had here): suggest settings.
package com.yandex.mapkit.search

import com.yandex.mapkit.geometry.Point

class SuggestOptions {
    private var types = 0
    private var position: Point? = null

    val suggestTypes: Int get() = types
    val userPosition: Point? get() = position

    fun setSuggestTypes(suggestTypes: Int): SuggestOptions = apply { types = suggestTypes }

    fun setUserPosition(userPosition: Point?): SuggestOptions = apply { position = userPosition }
}
