/*
 * Turns text queries into address suggestions through an online Yandex MapKit suggest session, and
 * resolves a chosen suggestion to coordinates with the Android Geocoder. suggest2 starts a query
 * and returns the shared subject. The listener maps results to PlaceItem, keeps those whose
 * address matches a configured filter and pushes them into that subject. The session is created
 * once and reused.
 */
package app.data

import android.location.Geocoder
import app.map.render.MapZoomConfig
import app.model.PlaceItem
import app.util.ResourceHelper
import com.yandex.mapkit.geometry.BoundingBox
import com.yandex.mapkit.search.SearchFactory
import com.yandex.mapkit.search.SearchManagerType
import com.yandex.mapkit.search.SuggestItem
import com.yandex.mapkit.search.SuggestOptions
import com.yandex.mapkit.search.SuggestSession
import com.yandex.runtime.Error
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import ru.lorririx.volga.R

class YandexSuggestSource @Inject constructor(
    private val resources: ResourceHelper,
    private val geocoder: Geocoder
) {

    /**
     * Every suggest2 call returns this same subject, so a subscriber sees results of every later
     * query. After an onError it is replaced by a fresh subject, so later suggest2 calls still work.
     */
    private var suggestSubject = PublishSubject.create<List<PlaceItem>>()

    private var suggestSession: SuggestSession? = null

    // Creates the online suggest session on first use and reuses it afterwards.
    private fun getSuggestSession(): SuggestSession {
        var session = suggestSession
        if (session == null) {
            session = SearchFactory.getInstance().createSearchManager(SearchManagerType.ONLINE).createSuggestSession()
            suggestSession = session
        }

        return session
    }

    fun geocodeSuggestion(
        sug: PlaceItem
    ): Observable<PlaceItem> = Observable.defer {
        // Because of defer, this runs at subscription on the subscriber's thread. Only the first
        // of at most one match is used, and a null or empty result becomes an error instead of an
        // item. An exception thrown by the geocoder also reaches the subscriber as an error.
        val address = geocoder.getFromLocationName(sug.getAddress(), 1)?.firstOrNull()
        if (address != null) {
            Observable.just(
                PlaceItem(
                    sug.name,
                    sug.secondName,
                    sug.getAddress(),
                    latitude = address.latitude,
                    longitude = address.longitude
                )
            )
        } else Observable.error(IllegalStateException("geocoder error"))
    }

    fun suggest2(query: String, bounding: BoundingBox): Observable<List<PlaceItem>> = Observable.defer {
        val options = SuggestOptions().apply {
            setSuggestTypes(SuggestItem.Type.TOPONYM.ordinal)
            // Only toponym suggestions are requested, with the user position set to the map target
            // point from MapZoomConfig.
            setUserPosition(MapZoomConfig.targetPoint(resources))
        }

        getSuggestSession().suggest(query, bounding, options, object : SuggestSession.SuggestListener {
            override fun onError(er: Error) {
                // Swapping first sends the error only to current subscribers, never to the
                // replacement subject.
                val failed = suggestSubject
                suggestSubject = PublishSubject.create()
                failed.onError(Throwable(er.toString()))
            }

            override fun onResponse(result: List<SuggestItem>) {
                publishSuggestions(result)
            }
        })

        suggestSubject
    }

    // Keeps only suggestions whose address contains one of the configured filter strings.
    private fun filterSuggestions(list: List<PlaceItem>): List<PlaceItem> {
        val filter: Array<String> = resources.getStringArray(R.array.yandex_suggest_filter)
        // With no filter strings configured, every suggestion passes. This guard also keeps reduce
        // below from running on an empty list, where it would throw.
        if (filter.isEmpty()) return list

        val filteredItems: MutableList<PlaceItem> = mutableListOf()
        list.forEach { item ->
            if (filter.map { item.getAddress().contains(it) }.reduce { acc, matched -> acc || matched }) filteredItems.add(item)
        }
        return filteredItems
    }

    private fun publishSuggestions(list: List<SuggestItem>) {
        val suggestions: List<PlaceItem> =
                list.map {
                    // Business results use their subtitle text as the address and other types use
                    // displayText; a null in either case falls back to the title.
                    val displayText = if (it.type == SuggestItem.Type.BUSINESS) it.subtitle?.text else it.displayText

                    PlaceItem(
                            it.title.text,
                            it.subtitle?.text ?: "",
                            displayText ?: it.title.text
                    )
                }
        suggestSubject.onNext(filterSuggestions(suggestions))
    }

}
