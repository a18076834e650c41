/*
 * Supplies the tutorial pages: an optional beacon page and a mobile-balance page. Both are fixed
 * at construction in items, and their type field drives view-type selection. Every page's action
 * button invokes the inherited onPageChange callback.
 */
package tutorial

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import app.util.ResourceHelper
import balance.BalanceMapper
import ru.lorririx.volga.R
import ru.lorririx.volga.R.id as ViewIds
import ru.lorririx.volga.model.Balance
import ru.lorririx.volga.ui.main.widget.MainMobileView
import ru.lorririx.volga.ui.tutorial.TutorialActivity

class TutorialAdapter(context: Context) : TutorialActivity.TutorialAdapter<RecyclerView.ViewHolder>() {

    /**
     * Any view type other than ITEM_BEACON gets the mobile layout, so ITEM_MOBILE needs no
     * explicit branch.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == ITEM_BEACON) {
            val view = inflater.inflate(R.layout.tutorial_beacon, parent, false)
            BeaconViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.tutorial_mobile, parent, false)
            MobileViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BeaconViewHolder) {
            bindBeaconViewHolder(holder)
        } else if (holder is MobileViewHolder) {
            bindMobileViewHolder(holder, position)
        }
    }

    private fun bindBeaconViewHolder(holder: BeaconViewHolder) {
        val rootView = holder.itemView

        // onPageChange may be null, in which case the tap does nothing.
        rootView.findViewById<Button>(ViewIds.action_button).setOnClickListener {
            onPageChange?.invoke()
        }
    }

    /**
     * Fills the mobile page from its Item. The empty Balance() is turned into a summary by
     * BalanceMapper for MainMobileView, and the label and button text come from the item's string
     * resources.
     */
    private fun bindMobileViewHolder(holder: MobileViewHolder, position: Int) {
        val item = items[position]
        val rootView = holder.itemView
        val context = rootView.context
        val helper = ResourceHelper(context)
        val mapper = BalanceMapper(helper)

        rootView.findViewById<MainMobileView>(ViewIds.main_mobile_view)
            .setBalance(mapper.buildSummary(item.balance))
        rootView.findViewById<TextView>(ViewIds.label_text).setText(item.textRes)
        rootView.findViewById<Button>(ViewIds.action_button).setText(item.btnTitleRes)
        rootView.findViewById<Button>(ViewIds.action_button).setOnClickListener {
            onPageChange?.invoke()
        }
    }

    override fun getItemCount() = items.size
    /**
     * The view type is the item's type constant, which onCreateViewHolder reads back to pick the
     * layout.
     */
    override fun getItemViewType(position: Int) = items[position].type

    companion object {
        private const val ITEM_BEACON = 0
        private const val ITEM_MOBILE = 1
    }

    /**
     * takeIf yields null when the ibeacon_tutorial_enabled flag is false, and listOfNotNull drops
     * it. The list then holds 1 page when the flag is false and 2 when it is true, with the beacon
     * page first.
     */
    private val items = listOfNotNull(
        Item(ITEM_BEACON).takeIf {
            context.resources.getBoolean(R.bool.ibeacon_tutorial_enabled)
        },
        Item(
            type = ITEM_MOBILE,
            balance = Balance(),
            textRes = R.string.tutorial_mobile_first_label,
            btnTitleRes = R.string.tutorial_mobile_first_btn
        )
    )

    /**
     * The beacon item keeps the default 0 text resources, which are harmless because
     * bindBeaconViewHolder never reads them.
     */
    data class Item(
        val type: Int,
        val balance: Balance = Balance(),
        @StringRes val textRes: Int = 0,
        @StringRes val btnTitleRes: Int = 0
    )

    class BeaconViewHolder(view: View) : RecyclerView.ViewHolder(view)
    class MobileViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
