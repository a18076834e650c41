/*
 * Shows a ride's route name and its start and end stations, and forwards taps on the start button
 * and the end layout to two listener properties. setData has two modes. When paymentError is set,
 * the icons and the line are always shown, and a button is offered for each missing station.
 * Otherwise the icons and the line follow which stations exist, and both buttons are hidden.
 */
package ru.lorririx.volga.ui.ride

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.android.synthetic.main.ride_view.view.*
import app.ride.data.RideViewData
import ru.lorririx.volga.R
import app.util.ViewUtils

class RideView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.ride_view, this)
        // The listener is read at tap time, so it can be assigned after construction; a null
        // listener ignores the tap.
        startStationBtn.setOnClickListener {
            startBtnListener?.invoke()
        }

        // End taps are caught on endStationLayout, not on endStationBtn.
        endStationLayout.setOnClickListener {
            endBtnListener?.invoke()
        }
    }

    /**
     * These are initialised after the init block, which is fine because the click lambdas only
     * read them when tapped.
     */
    var startBtnListener: (() -> Unit)? = null
    var endBtnListener: (() -> Unit)? = null

    fun setData(ride: RideViewData) {
        routeLabel.text = ride.routeNameSpan
        val hasStart = ride.startStation != null
        val hasEnd = ride.endStation != null

        ViewUtils.setVisible(fromStationLabel, hasStart)
        // The text is set even when the label is hidden; a null station clears it.
        fromStationLabel.text = ride.startStation?.name

        ViewUtils.setVisibleOrGone(yourAreHereLabel, hasStart)
        ViewUtils.setVisibleOrGone(endStationLabel, hasEnd)
        endStationLabel.text = ride.endStation?.name

        // For example, in an error state with a start station but no end station, the start button
        // is hidden and the end button is shown.
        if (ride.paymentError) {
            ViewUtils.setVisible(startStationIcon, true)
            ViewUtils.setVisible(endStationIcon, true)
            ViewUtils.setVisible(line, true)
            ViewUtils.setVisible(startStationBtn, !hasStart)
            ViewUtils.setVisible(endStationBtn, !hasEnd)
        } else {
            ViewUtils.setVisible(startStationIcon, hasStart)
            ViewUtils.setVisibleOrGone(endStationIcon, hasEnd)
            ViewUtils.setVisible(line, hasStart)
            ViewUtils.setVisible(startStationBtn, false)
            ViewUtils.setVisible(endStationBtn, false)
        }
    }
}
