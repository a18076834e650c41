/*
 * Lists search results that are either PlaceItem or Stop entries, and gives StickyHeaderDecoration
 * its section headers from each item's description. Setting items redraws the whole list. Each
 * bind fills the name and an optional second line, picks an icon by item kind, and sends row taps
 * to onItemClick. The header methods index the same items list, so headers line up with adapter
 * positions.
 */
package app.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.decoration.StickyHeaderDecoration
import app.model.Place
import app.model.PlaceItem
import app.model.Stop
import app.transport.TransportTypeResources
import app.util.ViewUtils
import kotlinx.android.synthetic.main.search_station_item.view.*
import ru.lorririx.volga.R

/**
 * Shows Stations and Routes items
 */
class SearchResultAdapter : RecyclerView.Adapter<SearchResultAdapter.SearchViewHolder>(), StickyHeaderDecoration.HeaderProvider {

    var items: List<Place> = listOf()
        set(value) {
            field = value
            // No diffing is done, so every visible row rebinds on each assignment.
            notifyDataSetChanged()
        }

    var onItemClick: ((Place) -> Unit)? = null

    private val transportResources = TransportTypeResources()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
        return SearchViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.search_station_item, parent, false),
        )
    }

    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        val v = holder.itemView
        val ctx = v.context
        val item = items[position]

        with(v) {
            nameLabel.text = item.name
            addressLabel.text = item.secondName
            // The address line collapses when secondName is empty.
            ViewUtils.setVisible(addressLabel, item.secondName.isNotEmpty())

            // A PlaceItem gets a station icon when active and an address icon otherwise, while a
            // Stop gets an icon and a tint chosen from its getCount() through
            // TransportTypeResources.
            if (item is PlaceItem) {
                stationIconImageView.setImageResource(
                    if (item.isActive()) R.drawable.ic_search_staion else R.drawable.ic_search_address
                )

            } else if (item is Stop) {
                stationIconImageView.setImageResource(transportResources.iconFor(item.getCount()))
                stationIconImageView.setColorFilter(ContextCompat.getColor(ctx, transportResources.backgroundColorFor(item.getCount())))
            }

            this.setOnClickListener {
                onItemClick?.also { it(item) }
            }
        }
    }

    override fun getItemCount() = items.size

    override fun getHeaderText(index: Int): String {
        // An item with no description yields an empty header text.
        return items[index].description ?: ""
    }

    /**
     * A section starts wherever the description differs from the previous item's. For example,
     * descriptions [null, "A", "A", "B"] start sections at indices 1 and 3. Index 0 with a null
     * description is not a start, because the missing previous item also compares as null.
     */
    override fun isSectionStart(index: Int): Boolean {
        val item = items[index]
        val prev = items.getOrNull(index - 1)
        return !(item.description == prev?.description)
    }

    override fun hasHeader(index: Int): Boolean {
        // Only items with a non-null description get a header.
        return items[index].description != null
    }

    class SearchViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
