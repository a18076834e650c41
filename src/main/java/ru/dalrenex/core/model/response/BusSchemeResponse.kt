/*
 * Holds the seat list that Gson reads from the ride_bus_scheme_place key, empty by default.
 */
package ru.dalrenex.core.model.response

import ru.dalrenex.core.model.BusSeat
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BusSchemeResponse(

		@Expose
		@SerializedName("ride_bus_scheme_place")
		var scheme: List<BusSeat> = listOf()

)
