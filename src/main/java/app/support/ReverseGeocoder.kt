/*
 * Turns the centre of a visible map region into a named PlaceItem using the Android Geocoder.
 * resolveRegion computes the centre, and reverseGeocode looks up one address and shortens it
 * through formatAddress. A geocoder IOException falls back to a name made of the formatted
 * coordinates.
 */
package app.support

import android.location.Address
import android.location.Geocoder
import app.model.PlaceItem
import com.yandex.mapkit.map.VisibleRegion
import java.io.IOException
import javax.inject.Inject

class ReverseGeocoder @Inject constructor(
    private val geocoder : Geocoder,
) {


    private fun formatAddress(address: Address): String {
        val fullAddress =
            (0..address.maxAddressLineIndex).joinToString(transform = address::getAddressLine)
        val items = fullAddress.split(",")
        // Long addresses drop their last two comma-separated parts
        return if (items.size > 3) {
            // For "a, b, c, d, e" the five parts become "a, b, c"; addresses of three parts or
            // fewer are returned untrimmed.
            items.subList(0, items.size - 2).joinToString(transform = String::trim)
        } else fullAddress
    }

    /**
     * format uses the default locale, which may write a decimal comma, so the comma is swapped for
     * a dot and 55.75 becomes "55.750000".
     */
    private fun formatCoordinate(value: Double) = "%.6f".format(value).replace(",", ".")

    @Throws(IOException::class)
    private fun reverseGeocode(lat : Double, long : Double) : PlaceItem? {
        return geocoder
            .getFromLocation(lat, long, 1)
            ?.firstOrNull()
            ?.takeIf { it.maxAddressLineIndex >= 0 }
            ?.let { PlaceItem(
                name = formatAddress(it), latitude = lat, longitude = long)
            }
    }

    fun resolveRegion(region : VisibleRegion) : PlaceItem? {
        val lat = (region.topRight.latitude + region.bottomRight.latitude) / 2
        val long = (region.topRight.longitude + region.topLeft.longitude) / 2

        return try {
            reverseGeocode(lat, long)
        } catch (exception: IOException) {
            PlaceItem(
                name = "${formatCoordinate(lat)}, ${formatCoordinate(long)}",
                latitude = lat,
                longitude = long,
            )
        }
    }


}
