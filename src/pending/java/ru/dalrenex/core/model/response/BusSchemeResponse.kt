package ru.dalrenex.core.model.response

import ru.dalrenex.core.model.BusSeat
import u5.Expose
import u5.SerializedName

/**
 * Every parameter has a default, so the class also has a no-argument constructor.
 */
data class BusSchemeResponse(

		@Expose
		@SerializedName("ride_bus_scheme_place")
		var scheme: List<BusSeat> = listOf()

)
