/*
 * Relays each click to the plain list view's onAddCardListener, doing nothing when it is unset.
 */
package ru.lorririx.volga.ui.main.widget

import android.view.View

internal class PlainAddCardClickListener(private val view: CardsPlainListView) : View.OnClickListener {

    override fun onClick(v: View?) {
        view.onAddCardListener?.invoke()
    }
}
