/*
 * Shows one vehicle as a header row: a route plate, a registration number, arrival labels and an
 * accessibility icon, all filled in by a single bind call. The init block inflates the layout into
 * this frame before any lookup. showArrivals is read only when bind runs, so it must be set before
 * binding to take effect.
 */
package ru.lorririx.volga.ui.maps.widget.vehicle

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import ru.lorririx.volga.R.id as ViewIds
import app.util3.setVisible as setShown
import ru.lorririx.volga.R
import ru.lorririx.volga.ui.widget.RegNumberView
import ru.lorririx.volga.ui.widget.VehiclePlateView
import ui.viewdata.ArrivalViewData

class SingleVehicleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    var showArrivals = true

    private fun updateSupportImage(show: Boolean, arrivals: ArrivalViewData?) {
        // The icon shows if either flag is true. For example, disabledSupport false with
        // arrivals.disabledSupport true still shows it, and null arrivals count as false.
        findViewById<ImageView>(ViewIds.disabledSupportImage).setShown(show || (arrivals?.disabledSupport ?: false))
    }

    private fun setArrivals(arrivals: ArrivalViewData?) {
        // Each label shows only when showArrivals is true and its text is non-empty. The text is
        // written even when hidden, and null arrivals clear both labels.
        findViewById<TextView>(ViewIds.arrivalFirstLabel).setShown(showArrivals && !arrivals?.time.isNullOrEmpty())
        findViewById<TextView>(ViewIds.arrivalOthersLabel).setShown(showArrivals && !arrivals?.extraTime.isNullOrEmpty())
        findViewById<TextView>(ViewIds.arrivalFirstLabel).text = arrivals?.time
        findViewById<TextView>(ViewIds.arrivalOthersLabel).text = arrivals?.extraTime
    }


    fun bind(name: String, type: Int, regNumber: String, colorHex: String?, disabledSupport: Boolean, arrivals: ArrivalViewData?) {
        findViewById<VehiclePlateView>(ViewIds.vehiclePlate).setData(name, type, colorHex)
        findViewById<RegNumberView>(ViewIds.regNumber).setData(regNumber)
        setArrivals(arrivals)
        updateSupportImage(disabledSupport, arrivals)
        // The capacity label gets fixed text but is always hidden here.
        findViewById<TextView>(ViewIds.capacityLabel).text = "полный"
        findViewById<TextView>(ViewIds.capacityLabel).setShown(false)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.single_vehicle_view, this)
    }

}
