/*
 * Shows a horizontally scrolling row of service tiles, one per ServiceItem entry assigned to
 * items. Setting items or onItemClick on this view copies the value into a private adapter. The
 * adapter binds each tile's background, title, text color, icon and scale type from its enum
 * entry, and sends taps back through onItemClick. Each entry also carries a factory that builds
 * its destination Screen from Resources, plus an optional analytics event name; this view calls
 * neither, leaving both to the click handler.
 */
package ru.lorririx.volga.ui.main.widget

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.decoration.LinearSpacingDecoration
import app.nav.MainScreenFactory
import app.nav.Screen
import app.util.ViewUtils
import ru.lorririx.volga.R

class MainServicesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The adapter refreshes the whole row on every assignment, so an empty list clears all tiles.
     */
    var items: List<ServiceItem> = emptyList()
        set(value) {
            field = value
            adapter.items = value
            adapter.notifyDataSetChanged()
        }

    /**
     * Tiles read the adapter's handler at tap time, so a new value takes effect without rebinding;
     * null makes taps do nothing.
     */
    var onItemClick: ((ServiceItem) -> Unit)? = null
        set(value) {
            field = value
            adapter.onItemClick = value
        }

    /**
     * Defaults supply the standard tile background, the textBlack color and CENTER icon scaling;
     * only REGION_NEWS overrides background and text color.
     */
    enum class ServiceItem(
        val titleRes: Int,
        val iconRes: Int,
        val destinationFactory: ((Resources) -> Screen<*>),
        val analyticsEvent: String? = null,
        val backgroundRes: Int = R.drawable.bg_service_item,
        val textColorRes: Int = R.color.textBlack,
        val scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER
    ) {
        /**
         * Builds its Screen through a new MainScreenFactory on every call, rather than naming a
         * Screen member directly.
         */
        DALRENEX(
            R.string.main_dalrenex_title,
            R.drawable.ic_main_dalrenex,
            {
                MainScreenFactory().getMainScreen()
            },
            "dalrenex_screen_open"
        ),
        BMS(R.string.main_bms_title, R.drawable.ic_bms, {
            Screen.BmsScreen
        }, "bms_open"),
        TARIFFS(R.string.menu_tariffs, R.drawable.ic_tariffs, {
            Screen.TariffsScreen
        }),
        REGION_NEWS(
            R.string.main_region_news_title,
            R.drawable.ic_region_news,
            {
                // Resources is used only here, to read the news URL string passed to the browser
                // screen.
                @Suppress("UsePropertyAccessSyntax")
                Screen.BrowserScreen(it.getString(R.string.region_news_url))
            },
            backgroundRes = R.drawable.bg_region_news_service_item,
            textColorRes = android.R.color.white
        ),
        BLIND(R.string.menu_blind, R.drawable.ic_blind_dark, {
            Screen.RenviDorListScreen
        }),
        MOVISTA(R.string.main_movista_title, R.drawable.ic_main_movista, {
            Screen.MovistaWebScreen
        }, "movista_screen_open"),
    }

    private val adapter = ServicesAdapter()

    /**
     * Pads the container 4 dp top and bottom and turns clipping off, so tile content can draw into
     * the padding and past child bounds.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.main_services_view, this)
        val servicesListPadding = ViewUtils.dpToPx(4, resources)
        setPadding(0, servicesListPadding, 0, servicesListPadding)
        clipToPadding = false
        clipChildren = false
        orientation = VERTICAL
        val servicesView = findViewById<RecyclerView>(R.id.servicesRecycler)
        // A horizontal LinearLayoutManager makes the recycler a sideways-scrolling row.
        val servicesLayoutManager = LinearLayoutManager(context)
        servicesLayoutManager.orientation = RecyclerView.HORIZONTAL
        servicesView.layoutManager = servicesLayoutManager
        // A 4 dp gap and a 12 dp inset are converted to pixels, then passed to
        // LinearSpacingDecoration as inset first and spacing second.
        val spacing: Int = ViewUtils.dpToPx(4, context.resources)
        val inset: Int = ViewUtils.dpToPx(12, context.resources)
        servicesView.addItemDecoration(LinearSpacingDecoration(inset, spacing))
        servicesView.adapter = adapter
    }

    private class ServicesAdapter : RecyclerView.Adapter<ServicesAdapter.ServiceViewHolder>() {

        var items: List<ServiceItem> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }
        var onItemClick: ((ServiceItem) -> Unit)? = null

        /**
         * Every bind resets all visual properties from the entry, because a recycled holder may
         * still show a previous tile's look.
         */
        override fun onBindViewHolder(holder: ServiceViewHolder, position: Int) {
            holder.itemView.apply {
                val context = context
                val item = items[position]
                setBackgroundResource(item.backgroundRes)
                findViewById<TextView>(R.id.title).apply {
                    setText(item.titleRes)
                    setTextColor(ContextCompat.getColor(context, item.textColorRes))
                }
                findViewById<ImageView>(R.id.serviceIcon).apply {
                    setImageResource(item.iconRes)
                    scaleType = item.scaleType
                }
                // The newIcon badge is hidden on every bind, since no entry carries a flag to show
                // it.
                findViewById<ImageView>(R.id.newIcon).apply {
                    ViewUtils.setVisible(this, false)
                }
                // Each bind installs a fresh listener that captures this position's item.
                setOnClickListener {
                    onItemClick?.invoke(item)
                }
            }
        }

        /**
         * attachToRoot is false because RecyclerView attaches item views itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceViewHolder {
            return ServiceViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.main_services_item, parent, false
                )
            )
        }

        override fun getItemCount(): Int {
            return items.size
        }

        class ServiceViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }
}
