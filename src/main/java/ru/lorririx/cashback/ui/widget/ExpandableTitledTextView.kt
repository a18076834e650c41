/*
 * Expandable block with a title that is always shown and a text body that is shown only while
 * expanded. Its layout is added through ExpandableView.addView, which places it before the expand
 * icon. setContentVisible toggles only the body, and setTitleAndText can be called in either
 * state.
 */
package ru.lorririx.cashback.ui.widget

import android.animation.LayoutTransition
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import ru.lorririx.cashback.R
import ui.util.setVisible

open class ExpandableTitledTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ExpandableView(context, attrs, defStyleAttr) {

    init {
        addView(LayoutInflater.from(context).inflate(R.layout.expandable_titled_text_view, this, false))

        // Changes to the layout are animated only on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById<LinearLayout>(R.id.titledTextRootLayout).layoutTransition = LayoutTransition()
        }
    }

    override fun setContentVisible(visible: Boolean) {
        findViewById<TextView>(R.id.textLabel).setVisible(visible)
    }

    fun setTitleAndText(title: String, text: String) {
        findViewById<TextView>(R.id.titleLabel).text = title
        findViewById<TextView>(R.id.textLabel).text = text
    }
}
