/*
 * A vertical LinearLayout that inflates the action-menu layout into itself at construction.
 * Callers can then swap its icon between two drawables and attach a click callback to the whole
 * view.
 */
package ru.lorririx.volga.ui.root.bottombar

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import ru.lorririx.volga.R.id as ViewIds
import ru.lorririx.volga.R

class RootBottomActionButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Works only because init has already inflated the layout that holds actionIcon; true picks
     * the beacon drawable, false the QR one.
     */
    fun setBeaconState(isBeacon: Boolean) {
        val image = findViewById<ImageView>(ViewIds.actionIcon)
        if (isBeacon) {
            image.setImageResource(R.drawable.ic_rootbm_action_beacon)
        } else {
            image.setImageResource(R.drawable.ic_rootbm_action_qr)
        }
    }

    fun setupView(callback: () -> Unit) {
        setOnClickListener {
            callback()
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.rootbm_action_menu, this)
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
    }
}
