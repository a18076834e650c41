/*
 * Renders the mobile balance block: either a cash-and-pass summary or a card wallet, with an
 * add-wallet prompt as the fallback. Construction inflates the layout, reads the showInfoLabel
 * style attribute, applies elevation and attaches click handlers that call the public listener
 * properties. setBalance first hides all three sections, then lets setCardBalance or
 * setCashBalance show the one that fits the data.
 */
package ru.lorririx.volga.ui.main.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import balance2.BalanceViewData
import ru.lorririx.volga.R
import app.util3.setVisible
import app.util3.setVisible as setVisibleIf
import ui.util.dpToPx

class MainMobileView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    var infoListener: (() -> Unit)? = null
    var walletsListener: (() -> Unit)? = null
    var cardWalletListener: (() -> Unit)? = null
    var addWalletListener: (() -> Unit)? = null

    /**
     * Holds true until readAttributes runs in init, and it is consulted only once, when init sets
     * the info label's visibility.
     */
    private var showInfoLabel: Boolean = true

    init {
        LayoutInflater.from(context).inflate(R.layout.main_mobile_view, this)
        setBackgroundResource(R.drawable.bg_service_item)

        readAttributes(attrs, defStyleAttr, defStyleRes)

        configureElevation()
        bindClickListeners()
        // The label also stays hidden when its string resource is empty, whatever the attribute
        // says.
        findViewById<TextView>(R.id.infoLabel).setVisible(showInfoLabel && context.getString(R.string.main_mobile_info_label).isNotEmpty())
    }

    private fun configureElevation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            elevation = dpToPx(8, resources).toFloat()
            outlineAmbientShadowColor = ContextCompat.getColor(context, R.color.black_25)
            outlineSpotShadowColor = ContextCompat.getColor(context, R.color.black_25)
        } else {
            elevation = dpToPx(4, resources).toFloat()
        }
    }

    private fun readAttributes(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.MainMobileView, defStyleAttr, defStyleRes)
        try {
            // Index 0 is the first attribute of the MainMobileView styleable and defaults to true
            // when absent. The TypedArray is recycled even if reading fails.
            showInfoLabel = a.getBoolean(0, true)
        } finally {
            a.recycle()
        }
    }

    private fun bindClickListeners() {
        // Each handler reads its listener when clicked, so listeners can be assigned after
        // construction.
        findViewById<ImageView>(R.id.infoIcon).setOnClickListener { infoListener?.invoke() }
        findViewById<View>(R.id.balanceLayout).setOnClickListener { walletsListener?.invoke() }
        findViewById<View>(R.id.cardWalletLayout).setOnClickListener {  cardWalletListener?.invoke() }
        findViewById<View>(R.id.addWalletsLayout).setOnClickListener { addWalletListener?.invoke() }
    }

    private fun setCardBalance(balance: BalanceViewData) {
        // The add-wallet prompt replaces the card section only when there is neither a card nor
        // pass text. For example, with no card but passSpan "3", the card section still shows.
        val showAddWallet = balance.card == null && balance.passSpan.isNullOrEmpty()
        findViewById<View>(R.id.addWalletsLayout).setVisible(showAddWallet)
        findViewById<View>(R.id.cardWalletLayout).setVisible(!showAddWallet)

        if (!showAddWallet) {
            setCardDataFields(balance.card)
            findViewById<TextView>(R.id.cardPassValue).text = balance.passSpan
            // The pass label's visibility follows the mobile_passes_enable flag.
            findViewById<TextView>(R.id.cardPassLabel).setVisibleIf(resources.getBoolean(R.bool.mobile_passes_enable))
        }
    }

    private fun setCardDataFields(card: BalanceViewData.Card?) {
        findViewById<ImageView>(R.id.cardIcon).setVisible(card != null)
        // card?.pan is null when card is null, so the dots are hidden both when there is no card
        // and when the pan is empty.
        findViewById<ImageView>(R.id.carNumberDots).setVisible(!card?.pan.isNullOrEmpty())
        if (card != null) {
            findViewById<ImageView>(R.id.cardIcon).setImageResource(card.iconRes)
            findViewById<TextView>(R.id.cardNumberLabel).text = card.pan
        } else {
            findViewById<TextView>(R.id.cardNumberLabel).text = context.getString(R.string.main_add_card_empty_label)
        }
    }

    private fun setCashBalance(balance: BalanceViewData) {
        findViewById<View>(R.id.balanceLayout).setVisible(true)
        findViewById<TextView>(R.id.cashValue).text = balance.cashSpan
        findViewById<TextView>(R.id.passValue).text = balance.passSpan
        findViewById<TextView>(R.id.passLabel).setVisibleIf(resources.getBoolean(R.bool.mobile_passes_enable))
    }

    fun setBalance(balance: BalanceViewData) {
        // All sections are hidden first so each branch only has to show its own; otherwise a
        // section from the previous mode would stay visible.
        findViewById<View>(R.id.balanceLayout).setVisible(false)
        findViewById<View>(R.id.addWalletsLayout).setVisible(false)
        findViewById<View>(R.id.cardWalletLayout).setVisible(false)
        if (balance.onlyCardMode) {
            setCardBalance(balance)
        } else {
            setCashBalance(balance)
        }
    }

}
