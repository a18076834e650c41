/*
 * Feeds a paged list of operations into a RecyclerView behind a fixed header row that shows card,
 * cash and pass state with action buttons. Row 0 is always the header and operations start at row
 * 1, so every position-to-item lookup subtracts one. When no items are loaded and no progress is
 * shown, a single empty-state row takes position 1. Click callbacks and header data are kept in
 * fields by the setters and handed to the holders only when they bind, so a change reaches a row
 * only when that row is next bound. The same position mapping also supplies dates to the date
 * header decoration.
 */
package app.operations

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.decoration.DateHeaderProvider
import app.util.ViewUtils
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.operation_item.*
import kotlinx.android.synthetic.main.operations_header_item.*
import paging.PagingAdapter
import ru.lorririx.volga.R
import viewdata.AmountViewData
import viewdata.CardViewData
import viewdata.OperationViewData
import viewdata.ReplenishViewData
import viewdata.TitleViewData
import java.util.Date

class OperationsAdapter : PagingAdapter<OperationViewData, RecyclerView.ViewHolder>(),
    DateHeaderProvider.DateSource {

    /**
     * View types for the two fixed rows; getItemViewType checks them before falling back to the
     * parent's type for operation rows.
     */
    companion object {
        private const val HEADER_VIEW_TYPE = 1
        private const val EMPTY_VIEW_TYPE = 2
    }

    private var onOperationClick: ((OperationViewData) -> Unit)? = null
    private var onReplenishCash: (() -> Unit)? = null
    private var onAddCard: (() -> Unit)? = null
    private var onReplenishPass: (() -> Unit)? = null
    private var onRemoveCard: (() -> Unit)? = null
    private var onUnblockCard: (() -> Unit)? = null
    private var onTalleVel: (() -> Unit)? = null
    /**
     * Starts as a default ReplenishViewData so the header can bind before setReplenishData is
     * called; replacing it does not refresh the header by itself.
     */
    private var replenishData: ReplenishViewData = ReplenishViewData()

    private fun inflateItem(@LayoutRes itemRes: Int, parent: ViewGroup): View {
        val context = parent.context
        return LayoutInflater.from(context).inflate(itemRes, parent, false)
    }

    /**
     * The list counts as empty only when it has no items and no loading indicator is shown, so a
     * first load that is still running never shows the empty row.
     */
    private fun isEmptyState(): Boolean {
        return getItems().isEmpty() && !isProgressShown()
    }

    /**
     * Adds one row for the header and, in the empty state, one more for the empty-state row: if
     * the parent reports 3 the result is 4, and if it reports 0 in the empty state the result is
     * 2, with the header at 0 and the empty row at 1.
     */
    override fun getDataCount(): Int {
        var dataCount = super.getDataCount()
        if (isEmptyState()) {
            dataCount += 1
        }
        return dataCount + 1
    }

    /**
     * Empty-state rows match neither branch and are left unbound.
     */
    override fun onBindDataViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is OperationHolder -> {
                // Position 1 maps to item 0 because the header occupies position 0.
                val item = getItems()[position - 1]
                holder.bind(item, onOperationClick)
            }

            is ReplenishHeaderHolder -> {
                holder.bind(
                    replenishData,
                    onReplenishCash,
                    onAddCard,
                    onReplenishPass,
                    onTalleVel,
                    onRemoveCard,
                    onUnblockCard,
                )
            }
        }
    }

    override fun onCreateDataViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        // Any view type other than the two fixed ones gets an operation row.
        return when (viewType) {
            HEADER_VIEW_TYPE -> {
                ReplenishHeaderHolder(
                    inflateItem(
                        R.layout.operations_header_item,
                        parent
                    )
                )
            }

            EMPTY_VIEW_TYPE -> {
                EmptyStateHolder(
                    inflateItem(
                        R.layout.operation_empty_item,
                        parent
                    )
                )
            }

            else -> OperationHolder(
                inflateItem(R.layout.operation_item, parent)
            )
        }
    }

    /**
     * Returns null for position 0, the header, so getDate yields no date for it; position 5 reads
     * item 4.
     */
    fun getOperation(position: Int): OperationViewData? {
        val modifiedPosition = position - 1
        return if (modifiedPosition >= 0) {
            super.getItem(modifiedPosition)
        } else null
    }

    fun setOnOperationClick(onOperationClick: ((OperationViewData) -> Unit)?) {
        this.onOperationClick = onOperationClick
    }

    fun setOnReplenishCash(onReplenishCash: (() -> Unit)?) {
        this.onReplenishCash = onReplenishCash
    }

    fun setOnAddCard(onAddCard: (() -> Unit)?) {
        this.onAddCard = onAddCard
    }

    fun setOnReplenishPass(onReplenishPass: (() -> Unit)?) {
        this.onReplenishPass = onReplenishPass
    }

    fun setOnRemoveCard(onRemoveCard: (() -> Unit)?) {
        this.onRemoveCard = onRemoveCard
    }

    fun setReplenishData(replenishData: ReplenishViewData) {
        this.replenishData = replenishData
    }

    fun setOnTalleVel(onTalleVel: (() -> Unit)?) {
        this.onTalleVel = onTalleVel
    }

    fun setOnUnblockCard(onUnblockCard: (() -> Unit)?) {
        this.onUnblockCard = onUnblockCard
    }

    override fun getDate(position: Int): Date? {
        return getOperation(position)?.date
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 -> HEADER_VIEW_TYPE
            // The empty row is chosen only at position 1 and only while isEmptyState holds; every
            // other position after 0 keeps the parent's type.
            isEmptyState() && position == 1 -> EMPTY_VIEW_TYPE
            else -> super.getItemViewType(position)
        }
    }

    class EmptyStateHolder(view: View) : RecyclerView.ViewHolder(view)

    class OperationHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        fun bind(
            operation: OperationViewData,
            onClick: ((OperationViewData) -> Unit)?,
        ) {
            numberLabel.text = operation.title
            amountLabel.text = operation.amountSpan
            val receiptUrl = operation.receiptUrl
            // The receipt button shows only for a non-null, non-empty URL.
            ViewUtils.setVisible(receiptBtn, receiptUrl != null && receiptUrl.isNotEmpty())
            // The listener is replaced on every bind so a recycled row reports the operation it
            // currently shows, not one it showed earlier.
            itemView.setOnClickListener { onClick?.invoke(operation) }
        }
    }

    class ReplenishHeaderHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        private val passAdapter = PassAdapter()
        private val context = containerView.context

        /**
         * The nested pass list gets its adapter and vertical layout manager once per holder; bind
         * only swaps its data.
         */
        init {
            passRecycler.adapter = passAdapter
            passRecycler.layoutManager = LinearLayoutManager(containerView.context)
        }

        private fun bindCardState(card: CardViewData?) {
            ViewUtils.setVisible(carNumberDots, card != null)
            ViewUtils.setVisible(removeBtn, card != null)
            // The dots and the remove button show for any card, while unblock also needs the card
            // to be blacklisted and the social label needs it to be social; with no card all four
            // are hidden.
            ViewUtils.setVisible(unblockBtn, card != null && card.inBlackList)
            ViewUtils.setVisible(socialLabel, card != null && card.isSocial)
        }

        private fun bindCashState(cash: AmountViewData?) {
            ViewUtils.setVisible(cashLayout, cash != null)
            // Texts are written only for non-null cash; when the layout is hidden the previous
            // texts stay in the views.
            if (cash != null) {
                cashTitleLabel.text = cash.title
                cashAmountLabel.text = cash.amount
            }
        }

        private fun bindCardInfo(titleData: TitleViewData?) {
            ViewUtils.setVisible(titleLabel, titleData != null)
            ViewUtils.setVisible(cardLayout, titleData != null)
            if (titleData != null) {
                // The title comes from a string resource id, resolved through the holder's
                // context.
                titleLabel.text = context.getString(titleData.titleRes)
                cardIcon.setImageResource(titleData.iconRes)
                cardNumberLabel.text = titleData.cardNumber
            }
        }

        fun bind(
            replenishData: ReplenishViewData,
            onReplenishCash: (() -> Unit)?,
            onAddCard: (() -> Unit)?,
            onReplenishPass: (() -> Unit)?,
            onTalleVel: (() -> Unit)?,
            onRemoveCard: (() -> Unit)?,
            onUnblockCard: (() -> Unit)?,
        ) {
            bindCardInfo(replenishData.titleData)
            bindCardState(replenishData.cardViewData)
            bindCashState(replenishData.cashAmount)
            passAdapter.setPasses(replenishData.passAmounts)
            // PassAdapter.setPasses does not notify by itself, so this full refresh is what makes
            // the nested list redraw.
            passAdapter.notifyDataSetChanged()

            // The pass section title stays visible with no passes as long as the replenish-pass
            // button is shown.
            ViewUtils.setVisible(
                passTitle,
                replenishData.passAmounts.isNotEmpty() || replenishData.showPassBtn
            )
            ViewUtils.setVisible(replenishCashBtn, replenishData.showCashBtn)
            ViewUtils.setVisible(addCardBtn, replenishData.showCardBtn)
            ViewUtils.setVisible(replenishPassBtn, replenishData.showPassBtn)
            ViewUtils.setVisible(talleVelBtn, replenishData.showTalleVelBtn)

            // Listeners are reset on every bind so they call the callbacks passed in this bind; a
            // null callback makes the click do nothing.
            replenishCashBtn.setOnClickListener {
                onReplenishCash?.invoke()
            }
            addCardBtn.setOnClickListener {
                onAddCard?.invoke()
            }
            replenishPassBtn.setOnClickListener {
                onReplenishPass?.invoke()
            }
            talleVelBtn.setOnClickListener {
                onTalleVel?.invoke()
            }
            removeBtn.setOnClickListener { onRemoveCard?.invoke() }
            unblockBtn.setOnClickListener { onUnblockCard?.invoke() }
        }
    }
}
