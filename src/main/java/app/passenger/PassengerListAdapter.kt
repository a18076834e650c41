/*
 * Shows passengers in a RecyclerView and forwards row taps and edit and remove taps to a
 * PassengerListener. setPassengers replaces the whole backing list and triggers a full rebind.
 * Each bound row shows the name, the dotted birth date and a document line. Whether the row is
 * enabled follows the adapter's editable flag.
 */
package app.passenger

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util3.formatDotted
import app.view.ViewProvider
import ru.dalrenex.core.model.Passenger

class PassengerListAdapter(
    private val listener: PassengerListener,
    private val editable: Boolean
) : RecyclerView.Adapter<PassengerListAdapter.PassengerViewHolder>() {

    interface PassengerListener {
        fun onEdit(passenger: Passenger)

        fun onDelete(passenger: Passenger)

        fun onPassengerClick(passenger: Passenger)
    }

    /**
     * The adapter's own list, filled by copying elements in, so later changes to a caller's list
     * don't appear until setPassengers runs again.
     */
    private val passengers = ArrayList<Passenger>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PassengerViewHolder =
        PassengerViewHolder(LayoutInflater.from(parent.context).inflate(ru.lorririx.volga.R.layout.passenger, parent, false), listener)

    override fun onBindViewHolder(holder: PassengerViewHolder, position: Int) {
        holder.bind(passengers[position], editable)
    }

    fun setPassengers(items: List<Passenger>) {
        passengers.clear()
        passengers.addAll(items)
        // Rebinds every visible row, since the new list is not compared with the old one.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = passengers.size

    class PassengerViewHolder(
        private val containerView: View,
        private val listener: PassengerListener
    ) : RecyclerView.ViewHolder(containerView), ViewProvider {

        override fun getRootView(): View = containerView

        /**
         * Runs on every rebind and replaces all three click listeners, so a recycled holder always
         * reports the passenger now bound to it rather than the one it showed before.
         */
        fun bind(passenger: Passenger, enabled: Boolean) {
            val context = itemView.context
            containerView.findViewById<TextView>(ru.lorririx.volga.R.id.passengerName).text = passenger.fullName
            containerView.findViewById<TextView>(ru.lorririx.volga.R.id.passengerBirthDate).text =
                    context.getString(
                            ru.lorririx.volga.R.string.passenger_birth_date,
                            passenger.birth.formatDotted()
                    )
            // A null docType passes null as the title argument, which string formatting renders as
            // the text null.
            containerView.findViewById<TextView>(ru.lorririx.volga.R.id.passengerDocument).text =
                    context.getString(
                            ru.lorririx.volga.R.string.passenger_document,
                            passenger.docType?.title,
                            passenger.docValue
                    )

            // Disables the whole row when the adapter was created with editable set to false.
            itemView.isEnabled = enabled

            itemView.setOnClickListener {
                listener.onPassengerClick(passenger)
            }

            containerView.findViewById<ImageView>(ru.lorririx.volga.R.id.editButton).setOnClickListener {
                listener.onEdit(passenger)
            }

            containerView.findViewById<ImageView>(ru.lorririx.volga.R.id.removeButton).setOnClickListener {
                listener.onDelete(passenger)
            }
        }
    }

}
