/*
 * Builds a horizontal plate that shows a vehicle number. The constructor inflates the layout into
 * the view itself and sets padding and the background drawable. setNumber then fills the number
 * label and tints that background for the transport type.
 */
package ru.lorririx.volga.ui.blind.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.transport.TransportTypeResources
import app.util.ViewUtils
import ru.lorririx.volga.R

class BlindVehiclePlateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val formatter = TransportTypeResources()

    init {
        LayoutInflater.from(context).inflate(R.layout.blind_vehicle_plate_view, this)
        val paddingStart = ViewUtils.dpToPx(12, resources)
        // The 12 dp start and 20 dp end padding are converted to pixels for the current density,
        // and the vertical padding stays zero.
        setPadding(paddingStart, 0, ViewUtils.dpToPx(20, resources), 0)
        setBackgroundResource(R.drawable.bg_bus_plate_blind)
        orientation = HORIZONTAL
    }

    fun setNumber(number: String, transportTypeId: Int) {
        findViewById<TextView>(R.id.numberLabel).apply { text = number }
        // The tint colours the plate drawable set in init, so a single drawable serves every
        // transport type.
        backgroundTintList = ContextCompat.getColorStateList(context, formatter.backgroundColorFor(transportTypeId))
    }
}
