/*
 * Creates map marker images on first request and keeps them for reuse. Fixed markers and
 * per-vehicle-type markers each live in one nullable field filled by its getter. Text markers
 * showing a route name live in a map keyed by vehicle id, which pruneCache trims to the vehicles
 * still present. Every public method is @Synchronized on the instance, so lazy creation, map
 * changes and the shared inflated view are used by one thread at a time. Drawables are loaded
 * through BitmapLoader and wrapped with a fixed id string.
 */
package app.map.overlay

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import app.map.render.VehicleViewData
import app.support.BitmapLoader
import com.yandex.runtime.image.ImageProvider
import ru.lorririx.volga.R

class VehicleIconCache(
    private val context: Context,
    private val bitmapFactory: BitmapLoader
) {
    /**
     * Null means the icon has not been built yet; in this class each field is only ever assigned a
     * created icon and is never cleared.
     */
    private var stationIcon: ImageProvider? = null
    private var stationSelectedIcon: ImageProvider? = null
    private var busCircleIcon: ImageProvider? = null
    private var busIcon: ImageProvider? = null
    private var busSelectedIcon: ImageProvider? = null
    private var busDirectionIcon: ImageProvider? = null
    private var tramCircleIcon: ImageProvider? = null
    private var tramIcon: ImageProvider? = null
    private var tramSelectedIcon: ImageProvider? = null
    private var tramDirectionIcon: ImageProvider? = null
    private var trolleyCircleIcon: ImageProvider? = null
    private var trolleyIcon: ImageProvider? = null
    private var trolleySelectedIcon: ImageProvider? = null
    private var trolleyDirectionIcon: ImageProvider? = null
    private var shipCircleIcon: ImageProvider? = null
    private var shipIcon: ImageProvider? = null
    private var shipSelectedIcon: ImageProvider? = null
    private var shipDirectionIcon: ImageProvider? = null
    private var electricBusCircleIcon: ImageProvider? = null
    private var electricBusIcon: ImageProvider? = null
    private var electricBusSelectedIcon: ImageProvider? = null
    private var electricBusDirectionIcon: ImageProvider? = null
    /**
     * Inflated once and reused for every text marker, so its text must be rendered to a bitmap
     * before the next vehicle overwrites it.
     */
    private var busNumberView: View? = null
    private var fromIcon: ImageProvider? = null
    private var toIcon: ImageProvider? = null
    private var transferIcon: ImageProvider? = null
    /**
     * Keyed by vehicle id; an entry stays as built, even if the route name changes, until
     * pruneCache removes the id.
     */
    private val vehicleIconCache = mutableMapOf<String, ImageProvider>()

    private fun createIcon(@DrawableRes resId: Int, id: String): ImageProvider {
        // Each call site passes its own id string alongside the loaded bitmap.
        return ImageProvider.fromBitmap(bitmapFactory.fromResource(resId), true, id)
    }

    private fun createVehicleIcon(vehicle: VehicleViewData): ImageProvider {
        // Inflated without a parent, then kept in busNumberView for later calls.
        val markerView = (busNumberView ?: LayoutInflater.from(context)
            .inflate(R.layout.bus_number_view, null)).also { busNumberView = it }

        with(vehicle) {
            markerView.findViewById<TextView>(R.id.number).text = routeName
        }
        // The bitmap is taken from the view right after its text is set, and the icon's id embeds
        // the vehicle id; the result is stored in the map before returning.
        return ImageProvider.fromBitmap(bitmapFactory.fromView(markerView), true, "id_bus_text_${vehicle.id}").also { icon ->
            vehicleIconCache.put(vehicle.id, icon)
        }
    }

    @Synchronized
    fun pruneCache(vehicles: Collection<VehicleViewData>) {
        // Entries whose id is absent from the given vehicles are removed; example: a cache holding
        // a and b with vehicles [b] keeps only b, and an empty collection clears the map. Lookup
        // in the id list is linear per entry.
        val ids = vehicles.map(VehicleViewData::id)
        vehicleIconCache.entries.removeAll { it.key !in ids }
    }

    @Synchronized
    fun getFromIcon(): ImageProvider {
        // Returns the stored icon, or builds one and stores it through also.
        return fromIcon ?: createIcon(R.drawable.mark_route_from, "id_path_from").also {
            fromIcon = it
        }
    }

    @Synchronized
    fun getToIcon(): ImageProvider {
        return toIcon ?: createIcon(R.drawable.mark_route_to, "id_path_to").also {
            toIcon = it
        }
    }

    @Synchronized
    fun getTransferIcon(): ImageProvider {
        // Same lazy pattern written as a null check; the !! below follows the assignment made
        // under the same lock.
        if (transferIcon == null) {
            transferIcon = ImageProvider.fromBitmap(bitmapFactory.fromResource(R.drawable.mark_transfer), true, "id_path_transfer")
        }

        return transferIcon!!
    }

    @Synchronized
    fun getStationSelectedIcon(): ImageProvider {
        if (stationSelectedIcon == null) {
            stationSelectedIcon = createIcon(R.drawable.mark_station_selected, "id_station_selected")
        }

        return stationSelectedIcon!!
    }

    @Synchronized
    fun getStationIcon(): ImageProvider {
        if (stationIcon == null) {
            stationIcon = createIcon(R.drawable.mark_station, "id_station")
        }

        return stationIcon!!
    }

    // Vehicle type codes: 3 - trolleybus, 4 - tram, 5 - ship, 30 - electric bus, anything else - bus
    @Synchronized
    fun getCircleIcon(vehicleType: Int): ImageProvider {
            // The first when returns the cached icon or a new one, and the also block writes it
            // back to the field for the same code. Both whens must list the same codes, or a new
            // icon would land in another type's field. Example: type 7 falls to else and shares
            // the bus circle icon.
            return when (vehicleType) {
                3 -> trolleyCircleIcon ?: createIcon(R.drawable.mark_trolley_circle, "id_trolley_circle")
                4 -> tramCircleIcon ?: createIcon(R.drawable.mark_tram_circle, "id_tram_circle")
                5 -> shipCircleIcon ?: createIcon(R.drawable.mark_ship_circle, "id_ship_circle")
                30 -> electricBusCircleIcon ?: createIcon(R.drawable.mark_electric_bus_circle, "id_electric_bus_circle")
                else -> busCircleIcon ?: createIcon(R.drawable.mark_bus_circle, "id_bus_circle")
            }.also { icon ->
                when (vehicleType) {
                    3 -> trolleyCircleIcon = icon
                    4 -> tramCircleIcon = icon
                    5 -> shipCircleIcon = icon
                    30 -> electricBusCircleIcon = icon
                    else -> busCircleIcon = icon
                }
            }
    }

    @Synchronized
    fun getIcon(vehicleType: Int): ImageProvider {
        // Same two-step lookup and store as getCircleIcon, for the plain vehicle markers.
        return when (vehicleType) {
            3 -> trolleyIcon ?: createIcon(R.drawable.mark_trolley, "id_trolley_icon")
            4 -> tramIcon ?: createIcon(R.drawable.mark_tram, "id_tram_icon")
            5 -> shipIcon ?: createIcon(R.drawable.mark_ship, "id_ship_icon")
            30 -> electricBusIcon ?: createIcon(R.drawable.mark_electric_bus, "id_electric_bus_icon")
            else -> busIcon ?: createIcon(R.drawable.mark_bus, "id_bus_icon")
        }.also { icon ->
            when (vehicleType) {
                3 -> trolleyIcon = icon
                4 -> tramIcon = icon
                5 -> shipIcon = icon
                30 -> electricBusIcon = icon
                else -> busIcon = icon
            }
        }
    }

    @Synchronized
    fun getDirectionIcon(vehicleType: Int): ImageProvider {
        // Same pattern for direction markers, keyed by the same type codes.
        return when (vehicleType) {
            3 -> trolleyDirectionIcon ?: createIcon(R.drawable.mark_trolley_direction, "id_trolley_direction_icon")
            4 -> tramDirectionIcon ?: createIcon(R.drawable.mark_tram_direction, "id_tram_direction_icon")
            5 -> shipDirectionIcon ?: createIcon(R.drawable.mark_ship_direction, "id_ship_direction_icon")
            30 -> electricBusDirectionIcon ?: createIcon(R.drawable.mark_electric_bus_direction, "id_electric_bus_direction_icon")
            else -> busDirectionIcon ?: createIcon(R.drawable.mark_bus_direction, "id_bus_direction_icon")
        }.also { icon ->
            when (vehicleType) {
                3 -> trolleyDirectionIcon = icon
                4 -> tramDirectionIcon = icon
                5 -> shipDirectionIcon = icon
                30 -> electricBusDirectionIcon = icon
                else -> busDirectionIcon = icon
            }
        }
    }

    @Synchronized
    fun getSelectedDirectionIcon(vehicleType: Int): ImageProvider {
        // Selected direction markers are stored in the ...SelectedIcon fields, separate from the
        // station selection icon.
        return when (vehicleType) {
            3 -> trolleySelectedIcon ?: createIcon(R.drawable.mark_trolley_direction_selected, "id_trolley_selected_icon")
            4 -> tramSelectedIcon ?: createIcon(R.drawable.mark_tram_direction_selected, "id_tram_selected_icon")
            5 -> shipSelectedIcon ?: createIcon(R.drawable.mark_ship_direction_selected, "id_ship_selected_icon")
            30 -> electricBusSelectedIcon ?: createIcon(R.drawable.mark_electric_bus_direction_selected, "id_electric_bus_selected_icon")
            else -> busSelectedIcon ?: createIcon(R.drawable.mark_bus_direction_selected, "id_bus_selected_icon")
        }.also { icon ->
            when (vehicleType) {
                3 -> trolleySelectedIcon = icon
                4 -> tramSelectedIcon = icon
                5 -> shipSelectedIcon = icon
                30 -> electricBusSelectedIcon = icon
                else -> busSelectedIcon = icon
            }
        }
    }

    @Synchronized
    fun getVehicleIcon(vehicle: VehicleViewData): ImageProvider {
        // On a miss, createVehicleIcon both builds and stores the icon, so the next call for this
        // id hits the map.
        return vehicleIconCache[vehicle.id] ?: createVehicleIcon(vehicle)
    }

}
