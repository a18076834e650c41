/*
 * Picks a type icon for a transport type code, using the bus icon for any code other than 9, 4 or
 * 5.
 */
package app.transport

import androidx.annotation.DrawableRes
import ru.lorririx.volga.R

class TypeIconSelector {
    @DrawableRes
    fun iconFor(type: Int): Int =
        when (type) {
            9 -> R.drawable.ic_type_tram
            4 -> R.drawable.ic_type_trolley
            5 -> R.drawable.ic_type_ship
            else -> R.drawable.ic_type_bus
        }
}
