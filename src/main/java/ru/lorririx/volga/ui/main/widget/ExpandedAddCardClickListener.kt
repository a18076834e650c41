/*
 * Relays each click to the view's onAddCardListener; nothing happens while it is null.
 */
package ru.lorririx.volga.ui.main.widget

import android.view.View

internal class ExpandedAddCardClickListener(private val view: CardsExpandedListView) : View.OnClickListener {

    override fun onClick(v: View?) {
        view.onAddCardListener?.invoke()
    }
}
