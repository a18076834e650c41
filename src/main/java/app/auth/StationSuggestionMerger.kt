/*
 * Interleaves address suggestions with stations index by index, suggestion first, until the longer
 * list runs out. Stations become PlaceItems. For example, [s0,s1] and [t0] give s0, t0, s1, and
 * two empty lists give an empty result.
 */
package app.auth

import app.model.PlaceItem
import io.reactivex.functions.BiFunction
import ru.lorririx.volga.model.Station

object StationSuggestionMerger: BiFunction<List<PlaceItem>, List<Station>, List<PlaceItem>> {
    override fun apply(suggestions: List<PlaceItem>, stations: List<Station>): List<PlaceItem> {
        val len = Math.max(suggestions.size - 1, stations.size - 1)
        return (0..len).flatMap {
            listOfNotNull(
                    suggestions.getOrNull(it),
                    stations.getOrNull(it)?.run { PlaceItem(name, address, "", true, lat, lng) }
            )
        }
    }
}
