// Stand-in for Yandex MapKit search (a map renderer that can't be had here): one suggestion.
package com.yandex.mapkit.search

import com.yandex.mapkit.SpannableString

class SuggestItem(
    val type: Type,
    val title: SpannableString,
    val subtitle: SpannableString?,
    val displayText: String?,
) {
    enum class Type { UNKNOWN, TOPONYM, BUSINESS, TRANSIT }
}
