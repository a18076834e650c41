/*
 * A compound view that shows a trip's start and end stations, inflated from from_to_view into
 * itself. bindStations binds each side by showing or hiding its label and icon and setting the
 * station name.
 */
package ru.lorririx.volga.ui.ticket

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import ru.lorririx.volga.R
import ru.lorririx.volga.R.id as ViewIds
import ru.lorririx.volga.model.Station
import app.util.ViewUtils

class FromToView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        val inflater = LayoutInflater.from(context)

        inflater.inflate(R.layout.from_to_view, this)
    }

    private fun bindStation(station: Station?, text: TextView, icon: ImageView) {
        // A null station hides both its label and icon and clears the text.
        ViewUtils.setVisible(text, station != null)
        ViewUtils.setVisible(icon, station != null)
        text.text = station?.name
    }

    fun bindStations(fromStation: Station?, toStation: Station?) {
        bindStation(fromStation, findViewById(ViewIds.startStationLabel), findViewById(ViewIds.startStationIcon))
        bindStation(toStation, findViewById(ViewIds.endStationLabel), findViewById(ViewIds.endStationIcon))
        // The connecting line depends only on the end station: with a start station and a null
        // end, only the start label and icon show.
        ViewUtils.setVisible(findViewById<View>(ViewIds.line), toStation != null)
    }
}
