/*
 * Wraps a single Ride, read by Gson from the ride key.
 */
package ru.dalrenex.core.model.response

import ru.dalrenex.core.model.Ride

data class RideResponse(

        var ride: Ride

)
