/*
 * Renders vehicle type keys as clickable labels. It marks the label whose key equals selectedType
 * as activated and reports the tapped key through onTypeClick.
 */
package renvidor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.lorririx.volga.R
import app.transport.TransportTypeResources

class VehicleTypeAdapter : RecyclerView.Adapter<VehicleTypeAdapter.VehicleTypeHolder>() {

    /**
     * Null activates no label. Changing this or types does not redraw rows by itself.
     */
    var selectedType: Int? = null
    var types: List<Int> = emptyList()
    var onTypeClick: ((Int) -> Unit)? = null

    class VehicleTypeHolder(view: View) : RecyclerView.ViewHolder(view)
    private val formatter = TransportTypeResources()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VehicleTypeHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.blind_vehicle_type_item, parent, false)
        return VehicleTypeHolder(view)
    }

    override fun onBindViewHolder(holder: VehicleTypeHolder, position: Int) {
        val type = types[position]

        val textView = holder.itemView.findViewById<TextView>(R.id.vehicleTypeLabel)
        // TransportTypeResources turns the type key into the title given to setText.
        textView.setText(formatter.titleFor(type))
        textView.isActivated =
                type == selectedType
        holder.itemView.setOnClickListener {
            // Passes the type key itself, not the adapter position.
            this.onTypeClick?.invoke(type)
        }
    }

    override fun getItemCount() = types.size
}
