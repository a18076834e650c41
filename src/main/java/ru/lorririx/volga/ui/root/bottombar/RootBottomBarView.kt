/*
 * Builds a horizontal row of tabs from a fixed list, inflating each from one layout with an equal
 * share of the width. A tap first changes the highlight and then passes that tab's fragment class
 * to each registered listener. fragmentClasses keeps the list's order, so index i names both child
 * view i and its fragment class. selectedIndex is shared by selectItem and addSelectionListener,
 * so a listener added later can learn which tab is current.
 */
package ru.lorririx.volga.ui.root.bottombar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import app.nav.Screen
import ru.lorririx.volga.R

/**
 * The root screen's tabs. Each tab is one of the fragment screens; the root pages through their
 * fragments in this order.
 */
class RootBottomBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private class Tab(val screen: Screen<out Fragment>, @DrawableRes val icon: Int, @StringRes val title: Int)

    private val tabs = listOf(
        Tab(Screen.FragmentScreen, R.drawable.ic_root_tab_main, R.string.root_tab_main),
        Tab(Screen.ServiceScreen, R.drawable.ic_root_tab_map, R.string.root_tab_map),
        Tab(Screen.HistoryFragmentScreen, R.drawable.ic_history, R.string.root_tab_history),
        Tab(Screen.InfoScreen, R.drawable.ic_menu_news, R.string.root_tab_news),
        Tab(Screen.MenuFragmentScreen, R.drawable.ic_more, R.string.root_tab_menu)
    )

    /**
     * The !! throws while the view is being built if any tab's screen has no screenClass.
     */
    val fragmentClasses: List<Class<out Fragment>> = tabs.map { it.screen.screenClass!! }

    private val selectionListeners = ArrayList<(Class<out Fragment>) -> Unit>()

    private var selectedIndex = 0

    init {
        orientation = HORIZONTAL
        val inflater = LayoutInflater.from(context)
        tabs.forEachIndexed { index, tab ->
            val item = inflater.inflate(R.layout.root_bottom_bar_item, this, false)
            item.findViewById<ImageView>(R.id.tabIcon).setImageResource(tab.icon)
            item.findViewById<TextView>(R.id.tabTitle).setText(tab.title)
            item.setOnClickListener {
                selectItem(index)
                // Listeners run after the highlight has moved; tapping the third tab, for example,
                // passes HistoryFragmentScreen's class.
                selectionListeners.forEach { it(fragmentClasses[index]) }
            }
            // Width 0 with weight 1 splits the bar evenly, so each of the five tabs gets a fifth.
            addView(item, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        // Highlights the first tab and dims the rest; no listener is called, since none can be
        // registered yet.
        selectItem(selectedIndex)
    }

    /**
     * The listener gets the fragment class of each tab the user taps. Returns the index of the
     * tab selected now.
     */
    fun addSelectionListener(listener: (Class<out Fragment>) -> Unit): Int {
        selectionListeners.add(listener)
        // Returning the current index lets the caller show the matching fragment at once;
        // listeners are kept for the view's lifetime and never removed.
        return selectedIndex
    }

    /**
     * Marks the tab as selected, without telling the listeners.
     */
    fun selectItem(index: Int) {
        selectedIndex = index
        // An index outside 0 until childCount is still stored but leaves every tab dimmed and
        // unselected.
        for (i in 0 until childCount) {
            val item = getChildAt(i)
            item.isSelected = i == index
            item.alpha = if (i == index) 1f else 0.5f
        }
    }
}
