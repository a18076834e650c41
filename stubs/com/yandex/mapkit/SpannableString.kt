// Stand-in for Yandex MapKit (a map renderer that can't be had here): text of a search suggestion.
package com.yandex.mapkit

class SpannableString(val text: String) {
    override fun toString(): String = text
}
