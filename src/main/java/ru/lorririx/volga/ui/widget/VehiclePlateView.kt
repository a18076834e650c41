/*
 * Inflates the plate layout and sets a plate background once. bind writes the route number and
 * then tints that background with a colour chosen per call. setData does the same as bind.
 */
package ru.lorririx.volga.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.transport.TransportTypeResources
import ru.lorririx.volga.R

/**
 * A route plate: the route number on the route's colour.
 */
class VehiclePlateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Maps a transport type code to the colour resource used when no usable colour is given.
     */
    private val typeResources = TransportTypeResources()

    init {
        LayoutInflater.from(context).inflate(R.layout.vehicle_plate_view, this)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundResource(R.drawable.bg_route_plate)
    }

    /**
     * A missing or unreadable colour ("#RRGGBB") falls back to the transport type's colour.
     */
    fun bind(name: String?, type: Int, colorHex: String?) {
        findViewById<TextView>(R.id.numberLabel).text = name
        // runCatching turns a parse failure into null, so "#12" falls back to the type's colour
        // while "#FF8800" is used as given.
        val color = colorHex?.let { runCatching { Color.parseColor(it) }.getOrNull() }
            ?: ContextCompat.getColor(context, typeResources.backgroundColorFor(type))
        // The tint recolours the bg_route_plate background set in init.
        backgroundTintList = ColorStateList.valueOf(color)
    }

    fun setData(name: String?, type: Int, colorHex: String?) = bind(name, type, colorHex)
}
