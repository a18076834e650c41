/*
 * Displays a vertical list of stations in which the runs before and after the selected station can
 * be folded behind button rows. The host view hands a station list and flags to the nested
 * adapter. Its setStations finds the selected index and forces a full rebind, while the other
 * setters only store state that the next bind reads. The adapter derives row count, row type and
 * station index from that index and the two expanded flags, so getItemCount, getItemViewType,
 * toStationIndex and onBindViewHolder must agree on one layout.
 */
package ru.lorririx.volga.ui.widget.stations

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.expandable_stations_btn_item.view.*
import ru.lorririx.volga.R
import app.util.SpanFormatter
import app.util3.setVisible
import ui.viewdata.StationViewData

class StationsRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private val stationsAdapter = StationsAdapter()

    init {
        overScrollMode = View.OVER_SCROLL_NEVER
        layoutManager = LinearLayoutManager(context)
        adapter = stationsAdapter
    }

    fun setStations(stations: List<StationViewData>) {
        // Only the first selected station counts; with none, indexOfFirst gives -1, and the
        // adapter then offers no start button and folds every station between the first and the
        // last.
        val selectedIndex = stations.indexOfFirst { it.isSelected }
        stationsAdapter.setStations(stations)
        stationsAdapter.setSelectedIndex(selectedIndex)
        // Required because none of the adapter's setters notify on their own.
        stationsAdapter.notifyDataSetChanged()
    }

    /**
     * This and the following setters only store state, so they show up at the next rebind, not
     * immediately.
     */
    fun setCollapsible(collapsible: Boolean) {
        stationsAdapter.setCollapsible(collapsible)
    }

    fun setOnItemSelectedListener(listener: ((StationViewData) -> Unit)?) {
        stationsAdapter.setOnItemSelectedListener(listener)
    }

    fun setFirstExpanded(value: Boolean) {
        stationsAdapter.setFirstExpanded(value)
    }

    fun setSecondExpanded(value: Boolean) {
        stationsAdapter.setSecondExpanded(value)
    }

    fun setAllClickEnabled(value: Boolean) {
        stationsAdapter.setAllClickEnabled(value)
    }

    /**
     * Lays rows out as: first station, optional start button, selected station, optional end
     * button, last station. Expanded runs are inserted in place of their button's hidden stations,
     * and the button stays as a collapse row.
     */
    class StationsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Plain middle stations use view type 0, which falls to the default layout.
         */
        companion object {
            const val START_STATION = 1
            const val END_STATION = 2
            const val START_BUTTON = 3
            const val END_BUTTON = 4
        }

        class StationViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

            private fun <T : View> findView(id: Int): T? {
                return itemView.findViewById(id)
            }

            /**
             * inactiveCount is the adapter position of the selected station, so rows before it are
             * greyed out and the selected row and later rows stay enabled.
             */
            private fun updateEnabled(position: Int, inactiveCount: Int) {
                val isEnabled = position >= inactiveCount
                findView<View>(R.id.icon)?.isEnabled = isEnabled
                findView<View>(R.id.titleLabel)?.isEnabled = isEnabled
                findView<TextView>(R.id.arrivalLabel)?.isEnabled = isEnabled
                findView<TextView>(R.id.arrivalOthersLabel)?.isEnabled = isEnabled
                findView<View>(R.id.bottomLine)?.isEnabled = isEnabled
                // Strictly greater, so the line leading into the selected station stays disabled
                // while the rest of the selected row is enabled.
                findView<View>(R.id.topLine)?.isEnabled = position > inactiveCount
            }

            fun bind(
                station: StationViewData,
                position: Int,
                inactiveCount: Int,
                allClickEnabled: Boolean,
                onItemSelectedListener: ((StationViewData) -> Unit)?
            ) {
                findView<TextView>(R.id.titleLabel)?.text = station.name
                findView<TextView>(R.id.arrivalLabel)?.text = station.arrival?.time
                findView<TextView>(R.id.arrivalOthersLabel)?.setVisible(station.arrival?.extraTime != null)
                findView<TextView>(R.id.arrivalOthersLabel)?.text = station.arrival?.extraTime

                updateEnabled(position, inactiveCount)

                // Rows after the selected one are clickable whenever a listener exists;
                // allClickEnabled also opens the selected row and earlier ones.
                containerView.isEnabled = allClickEnabled || (position > inactiveCount && onItemSelectedListener != null)
                containerView.setOnClickListener { onItemSelectedListener?.invoke(station) }
            }
        }

        /**
         * Uses the synthetic views of the button layout, so it must only wrap views inflated from
         * that layout.
         */
        private class ButtonViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            private fun setIconsEnabled(isEnabled: Boolean) {
                itemView.icon.isEnabled = isEnabled
                itemView.line.isEnabled = isEnabled
            }

            @SuppressLint("SetTextI18n")
            fun bind(
                isEnabled: Boolean,
                collapsedCount: Int,
                isExpanded: Boolean,
                onClick: () -> Unit
            ) {
                val context = itemView.context
                val resources = context.resources
                // Collapsed, the title shows the hidden count in bold followed by its plural noun;
                // expanded, it shows the collapse text.
                if (isExpanded) {
                    itemView.title.setText(R.string.collapse)
                } else {
                    val prefix = "$collapsedCount"
                    val suffix = resources.getQuantityString(R.plurals.station, collapsedCount)
                    itemView.title.text = SpanFormatter.boldPrefix(prefix, suffix)
                }

                // The arrow is flipped while expanded and the icon is hidden.
                itemView.findViewById<ImageView>(R.id.moreBtn).rotation = if (isExpanded) 180f else 0f
                itemView.setOnClickListener { onClick() }
                itemView.icon.setVisible(!isExpanded)

                setIconsEnabled(isEnabled)
            }
        }

        private var stations: List<StationViewData> = emptyList()
        private var collapsible: Boolean = true
        private var onItemSelectedListener: ((StationViewData) -> Unit)? = null
        private var firstExpanded: Boolean = false
        private var secondExpanded: Boolean = false
        private var allClickEnabled: Boolean = false
        /**
         * -1 means no station is selected.
         */
        private var selectedIndex = -1

        fun setStations(stations: List<StationViewData>) {
            this.stations = stations
        }

        fun setCollapsible(collapsible: Boolean) {
            this.collapsible = collapsible
        }

        fun setOnItemSelectedListener(listener: ((StationViewData) -> Unit)?) {
            this.onItemSelectedListener = listener
        }

        fun isFirstExpanded(): Boolean = firstExpanded

        fun setFirstExpanded(value: Boolean) {
            this.firstExpanded = value
        }

        fun isSecondExpanded(): Boolean = secondExpanded

        fun setSecondExpanded(value: Boolean) {
            this.secondExpanded = value
        }

        fun setAllClickEnabled(value: Boolean) {
            this.allClickEnabled = value
        }

        fun setSelectedIndex(value: Int) {
            selectedIndex = value
        }

        /**
         * The start run is stations 1 to selectedIndex-1, so selectedIndex 1 leaves nothing to
         * fold.
         */
        private fun isStartCollapsible(): Boolean {
            return collapsible && stations.size > 2 && selectedIndex > 1
        }

        /**
         * The end run is stations selectedIndex+1 to size-2, so it needs the selected station to
         * sit at least two before the last.
         */
        private fun isEndCollapsible(): Boolean {
            return collapsible && stations.size > 2 && selectedIndex < stations.size - 2
        }

        /**
         * With no selection the count starts from station 0; e.g. size 5 and index -1 hide
         * stations 1 to 3, giving 3.
         */
        private fun getHiddenEndCount(): Int {
            val nearEnd = maxOf(selectedIndex, 0)
            return stations.size - nearEnd - 2
        }

        private fun getHiddenStartCount(): Int {
            return selectedIndex - 1
        }

        /**
         * Gives the adapter position of the selected station: station 0 and the button sit before
         * it, plus the hidden stations if expanded. For size 10 and index 5 this is 2 collapsed
         * and 6 expanded; without a start button it is the index itself.
         */
        private fun getNumOfHiddenBeforeSelectedInclusive(): Int {
            return if (isStartCollapsible()) (selectedIndex + 1).takeIf { firstExpanded } ?: 2 else selectedIndex
        }

        // Adapter position of the button that expands the stations after the selected one, or -1
        private fun getEndCollapsedButtonPos(): Int {
            return if (isEndCollapsible()) {
                val hiddenBefore = getNumOfHiddenBeforeSelectedInclusive()
                // With no selection hiddenBefore is -1, so the end button goes right after station
                // 0.
                if (hiddenBefore >= 0) hiddenBefore + 1 else 1
            } else {
                -1
            }
        }

        /**
         * Example: size 10, selected 5, both collapsed gives 10 + 1 - 4 + 1 - 3 = 5 rows.
         */
        override fun getItemCount(): Int {
            var count = stations.size

            if (isStartCollapsible()) {
                count++
                if (!firstExpanded) {
                    count -= getHiddenStartCount()
                }
            }

            if (isEndCollapsible()) {
                count++
                if (!secondExpanded) {
                    count -= getHiddenEndCount()
                }
            }

            return count
        }

        // Maps an adapter position to an index in the stations list, skipping button rows and collapsed stations
        private fun toStationIndex(index: Int): Int {
            // Example for size 10, selected 5, both collapsed: position 2 becomes 2 - 1 + 4 = 5;
            // position 4 becomes 4 - 1 + 4 - 1 + 3 = 9. Button positions give no valid station and
            // must be filtered out first.
            var mIndex = index

            if (isStartCollapsible() && index > 0) {
                mIndex--
                if (!firstExpanded) {
                    mIndex += getHiddenStartCount()
                }
            }

            val endCollapsedPos = getEndCollapsedButtonPos()
            if (endCollapsedPos >= 0 && index >= endCollapsedPos) {
                mIndex--
                if (!secondExpanded) {
                    mIndex += getHiddenEndCount()
                }
            }

            return mIndex
        }

        override fun getItemViewType(position: Int): Int {
            // Button positions are checked before anything else because toStationIndex is
            // meaningless for them.
            if (isStartCollapsible() && position == 1) {
                return START_BUTTON
            }

            val endCollapsedButtonPos = getEndCollapsedButtonPos()
            if (position == endCollapsedButtonPos) {
                return END_BUTTON
            }

            if (position == 0) {
                return START_STATION
            }

            if (toStationIndex(position) == stations.size - 1) {
                return END_STATION
            }

            // Any other row is a plain middle station.
            return 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)

            return when (viewType) {
                START_STATION -> StationViewHolder(
                    inflater.inflate(
                        R.layout.expandable_stations_start_item,
                        parent,
                        false
                    )
                )

                END_STATION -> StationViewHolder(
                    inflater.inflate(
                        R.layout.expandable_stations_end_item,
                        parent,
                        false
                    )
                )

                START_BUTTON, END_BUTTON -> ButtonViewHolder(
                    inflater.inflate(
                        R.layout.expandable_stations_btn_item,
                        parent,
                        false
                    )
                )

                else -> StationViewHolder(
                    inflater.inflate(
                        R.layout.expandable_stations_item,
                        parent,
                        false
                    )
                )
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ButtonViewHolder) {
                // Buttons share the station rows' cutoff, so the start button at position 1,
                // before the selected station, is always disabled, while the end button is
                // enabled.
                val inactiveCount = getNumOfHiddenBeforeSelectedInclusive()
                val isEnabled = position >= inactiveCount
                val viewType = getItemViewType(position)

                // Each click flips only its own flag, then rebinds everything, since row count and
                // every later position shift.
                if (viewType == START_BUTTON) {
                    holder.bind(
                        isEnabled,
                        getHiddenStartCount(),
                        firstExpanded,
                        onClick = {
                            setFirstExpanded(!isFirstExpanded())
                            notifyDataSetChanged()
                        }
                    )
                } else {
                    holder.bind(
                        isEnabled,
                        getHiddenEndCount(),
                        secondExpanded,
                        onClick = {
                            setSecondExpanded(!isSecondExpanded())
                            notifyDataSetChanged()
                        }
                    )
                }
            } else if (holder is StationViewHolder) {
                // Only reached for station rows, since onCreateViewHolder gives button types a
                // ButtonViewHolder.
                val stationPos = toStationIndex(position)
                val inactiveCount = getNumOfHiddenBeforeSelectedInclusive()

                holder.bind(
                    stations[stationPos],
                    position = position,
                    inactiveCount = inactiveCount,
                    allClickEnabled = allClickEnabled,
                    onItemSelectedListener = onItemSelectedListener
                )
            }
        }
    }
}
