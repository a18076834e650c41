/*
 * Shows rides in a paged list whose row layout is fixed by the sort given to the constructor. On
 * bind, it takes the ride at the position from the paging base's item list and a stripe colour
 * that is loaded lazily and cached. It hands both to the view holder with the current click
 * callback. The holder fills the time, price, duration and route views and forwards row taps to
 * that callback.
 */
package ride.list

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.util3.formatTime
import app.util3.DateUtils2
import app.util3.PriceFormatter
import res.R
import ru.dalrenex.core.model.Ride
import ru.dalrenex.core.model.RideSort
import ru.dalrenex.core.ui.RouteSimpleView
import paging.PagingAdapter

internal class RideListAdapter constructor(private val sort: RideSort) :
    PagingAdapter<Ride, RideListAdapter.RideViewHolder>() {

    private var onItemClickListener: ((Ride) -> Unit)? = null
    /**
     * Cached stripe colour, where 0 means not resolved yet; getEvenRowColor reads the resource on
     * the first bind and reuses the value afterwards.
     */
    private var evenRowColor = 0

    private fun getEvenRowColor(context: Context): Int {
        if (evenRowColor == 0)
            evenRowColor = ContextCompat.getColor(context, R.color.ride_row_even)
        return evenRowColor
    }

    private fun createRideViewHolder(viewGroup: ViewGroup, @LayoutRes layoutId: Int): RideViewHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(layoutId, viewGroup, false)
        return RideViewHolder(v)
    }

    /**
     * The listener is passed at bind time, so a listener set later reaches only rows bound after
     * that.
     */
    override fun onBindDataViewHolder(viewHolder: RideViewHolder, position: Int) {
        val ride = getItems()[position]
        val context = viewHolder.itemView.context
        viewHolder.bind(ride, position, getEvenRowColor(context), onItemClickListener)
    }

    fun setOnItemClickListener(onItemClickListener: ((Ride) -> Unit)?) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreateDataViewHolder(viewGroup: ViewGroup, viewType: Int): RideViewHolder {
        // Every holder from one adapter uses the layout for its construction-time sort, and any
        // sort other than PRICE or DURATION falls back to the departure layout. The fragment
        // therefore builds a new adapter to change layouts.
        val resource = when (sort) {
            RideSort.PRICE -> R.layout.item_ride_price
            RideSort.DURATION -> R.layout.item_ride_duration
            else -> R.layout.item_ride_departure
        }

        return createRideViewHolder(viewGroup, resource)
    }

    /**
     * Child views are looked up once in init, so each of the three row layouts must contain all
     * five ids.
     */
    internal class RideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val timeStart: TextView
        private val timeEnd: TextView
        private val price: TextView
        private val totalTime: TextView
        private val routeView: RouteSimpleView

        init {
            timeStart = itemView.findViewById(R.id.timeStart)
            timeEnd = itemView.findViewById(R.id.timeEnd)
            price = itemView.findViewById(R.id.price)
            totalTime = itemView.findViewById(R.id.totalTime)
            routeView = itemView.findViewById(R.id.route_view)
        }

        fun bind(
            ride: Ride,
            position: Int,
            evenRowColor: Int,
            onItemClickListener: ((Ride) -> Unit)?
        ) {
            val context = itemView.context
            // striped rows: even positions get the accent background
            if (position % 2 == 0) itemView.setBackgroundColor(evenRowColor) else itemView.setBackgroundColor(
                Color.WHITE
            )
            timeStart.text = ride.datetimeStart.formatTime()
            timeEnd.text = ride.datetimeEnd.formatTime()
            // The price text is the formatted price, a space, then a fixed currency symbol.
            price.text =
                String.format("%s %s", PriceFormatter.format(ride.priceUnitiki), "\u20BD")
            totalTime.text =
                DateUtils2.formatDuration(context, ride.datetimeStart, ride.datetimeEnd)
            routeView.bindStations(ride.stationStart, ride.stationEnd, true)
            // The click listener is replaced on every bind, so a recycled row reports the ride it
            // currently shows.
            itemView.setOnClickListener {
                onItemClickListener?.invoke(ride)
            }
        }
    }
}
