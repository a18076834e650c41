/*
 * Declares the queries the city search presenter accepts and the city lists its view must show.
 */
package city.search

import presenter.PresenterLifecycle
import app.ui3.BaseView
import ru.dalrenex.core.model.City

interface CitySearchView : PresenterLifecycle {
    fun submitQuery(query: String)
    fun search(query: String)

    interface CitiesCallback : BaseView {
        fun showCities(cities: List<City>)
    }
}
