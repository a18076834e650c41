/*
 * Shows City rows with title and region and reports taps through an optional callback. setCities
 * replaces the whole list and redraws every row. getFirstCity returns the top row, or null when
 * the list is empty.
 */
package city.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_station_city.*
import res.R
import ru.dalrenex.core.model.City

class CityAdapter : RecyclerView.Adapter<CityAdapter.CityViewHolder>() {
    private val cities = ArrayList<City>()

    private var onCityClick: ((city: City) -> Unit)? = null

    /**
     * Each row receives the listener when it is bound, so rows already on screen keep the old
     * listener until they are rebound.
     */
    fun setOnCityClickListener(listener: ((city: City) -> Unit)?) {
        onCityClick = listener
    }

    fun setCities(list: List<City>) {
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // do not show up until setCities is called again.
        cities.clear()
        cities.addAll(list)
        notifyDataSetChanged()
    }

    fun getFirstCity(): City? = if(cities.isEmpty()) null else cities[0]

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): CityViewHolder {
        return CityViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_station_city, parent, false))
    }

    override fun onBindViewHolder(holder: CityViewHolder, position: Int) {
        holder.bind(cities[position], onCityClick)
    }

    override fun getItemCount(): Int = cities.size

    class CityViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bind(city: City, onCityClick: ((city: City) -> Unit)?) {
            txt_cityName.text = city.cityTitle
            txt_region.text = city.fullRegion
            itemView.setOnClickListener {
                onCityClick?.invoke(city)
            }
        }
    }

}
