/*
 * Relays each click to the cards view's infoListener, if one is set.
 */
package ru.lorririx.volga.ui.main.widget

import android.view.View

internal class InfoClickListener(private val view: MainCardsView) : View.OnClickListener {

    override fun onClick(v: View?) {
        view.infoListener?.invoke()
    }
}
