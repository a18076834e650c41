/*
 * Inflates its layout into itself and sets the plate background once, so setData only has to write
 * the text.
 */
package ru.lorririx.volga.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import ru.lorririx.volga.R

/**
 * A vehicle's registration number in a plate frame.
 */
class RegNumberView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.reg_number_view, this)
        setBackgroundResource(R.drawable.bg_reg_number)
    }

    fun setData(regNumber: String?) {
        // The label is looked up on each call; a null number leaves the plate empty.
        findViewById<TextView>(R.id.regNumberLabel).text = regNumber
    }
}
