/*
 * Carries the list of cities that Gson reads from the city_list key.
 */
package ru.dalrenex.core.model.response

import ru.dalrenex.core.model.City
import com.google.gson.annotations.SerializedName

data class StationListResponse(

        @SerializedName("city_list") var cities: List<City>

)
