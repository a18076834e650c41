/*
 * Maps a numeric transport type code to its icon, type icon, background color and title resources.
 * Codes 4, 3, 5 and 30 get dedicated resources. For icons and colors, every other code falls back
 * to the bus resources.
 */
package app.transport

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ru.lorririx.volga.R

class TransportTypeResources {
    @DrawableRes
    fun iconFor(type: Int): Int =
        when (type) {
            4 -> R.drawable.ic_tram
            3 -> R.drawable.ic_trolley
            5 -> R.drawable.ic_ship
            30 -> R.drawable.ic_electric_bus
            else -> R.drawable.ic_bus
        }

    @DrawableRes
    fun typeIconFor(type: Int): Int =
        when (type) {
            4 -> R.drawable.ic_type_tram
            3 -> R.drawable.ic_type_trolley
            5 -> R.drawable.ic_type_ship
            30 -> R.drawable.ic_type_electric_bus
            else -> R.drawable.ic_type_bus
        }

    @ColorRes
    fun backgroundColorFor(type: Int): Int =
        when (type) {
            4 -> R.color.tram_bg_color
            3 -> R.color.trolley_bg_color
            5 -> R.color.ship_bg_color
            30 -> R.color.electric_bus_bg_color
            else -> R.color.bus_bg_color
        }

    @StringRes
    fun titleFor(type: Int): Int =
        when (type) {
            4 -> R.string.tram
            3 -> R.string.trolley
            5 -> R.string.ship
            30 -> R.string.electric_bus
            // Unlike the other lookups, only code 2 gets the bus title. Any other unlisted code,
            // for example 7, gets the generic transport string.
            2 -> R.string.bus
            else -> R.string.transport
        }
}
