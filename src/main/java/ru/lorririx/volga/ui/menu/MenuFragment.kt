/*
 * Shows the menu as a two-column grid of cards and passes taps to the injected presenter. The
 * presenter arrives through the injected method. onViewCreated then builds the grid and starts
 * observing the presenter's menu item list, replacing the adapter's items on each emission.
 * Entries are Item values: the MenuItem2 constants, each tying an icon and a title resource to the
 * Screen it opens, and MenuTitleItem, which carries a ready-made title.
 */
package ru.lorririx.volga.ui.menu

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.decoration.GridSpacingDecoration
import app.nav.Screen
import app.ui.carousel.ItemListAdapter
import app.ui.carousel.ItemListAdapter.Item
import app.ui2.BaseFragment
import ui.util.dpToPx
import menu.MenuPresenter
import javax.inject.Inject
import ru.lorririx.volga.R
import ru.lorririx.volga.R.id as ViewIds

class MenuFragment : BaseFragment<MenuPresenter>() {

    /**
     * Method injection stores the presenter. If it has not run by the time the view is created,
     * the ?. calls make clicks do nothing and register no item observer.
     */
    @Inject
    fun injectViewModel(viewModel: MenuPresenter) {
        this.viewModel = viewModel
    }

    private var viewModel: MenuPresenter? = null

    override fun getViewModel(): MenuPresenter? {
        return viewModel
    }

    /**
     * Created with the fragment, not the view, so the same adapter is attached to each new view.
     */
    val adapter = ItemListAdapter<Item>(R.layout.menu_item)


    /**
     * Needs the fragment's view, so it runs only from onViewCreated; requireView throws before
     * that.
     */
    private fun setupDashboard() {
        requireView().findViewById<RecyclerView>(ViewIds.dashboardRecycler).layoutManager = GridLayoutManager(requireContext(), 2)

        adapter.setOnItemClickListener { item ->
            viewModel?.onMenuItemSelected(item)
        }

        requireView().findViewById<RecyclerView>(ViewIds.dashboardRecycler).adapter = adapter

        // 32 dp is converted to pixels with the current resources before building the two-column
        // spacing decoration.
        val spacing = dpToPx(32, resources)
        requireView().findViewById<RecyclerView>(ViewIds.dashboardRecycler).addItemDecoration(GridSpacingDecoration(2, spacing))
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.menu_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupDashboard()

        // Each emitted list replaces the adapter's contents as a whole.
        viewModel?.menuItems?.observe(this, Observer {
            adapter.setItems(it)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The title resource stays private and is resolved only through getTitle with the caller's
     * context.
     */
    enum class MenuItem2(@DrawableRes override val iconRes: Int,
                         @StringRes private val titleRes: Int,
                         override val iconModel: Screen<*>) : Item {
        HISTORY(R.drawable.ic_history, R.string.menu_history, Screen.HistoryScreen),
        SUPPORT(R.drawable.ic_support, R.string.menu_support, Screen.PlainScreen),
        SETTINGS(R.drawable.ic_settings, R.string.menu_settings, Screen.SettingsScreen),
        BMS(R.drawable.ic_bms, R.string.menu_bms, Screen.BmsScreen),
        NEWS(R.drawable.ic_menu_news, R.string.menu_news, Screen.NewsScreen),
        BLIND(R.drawable.ic_blind_dark, R.string.menu_blind, Screen.RenviDorListScreen),
        ;

        override fun getTitle(context: Context): String {
            return context.getString(titleRes)
        }


    }


    /**
     * A menu entry whose title is a plain string rather than a resource. It always uses the
     * platform preferences icon and opens Screen.DevSettingsScreen.
     */
    class MenuTitleItem(private val title: String) : Item {
        override fun getTitle(context: Context): String {

            return title
        }

        override val iconRes: Int
            get() = android.R.drawable.ic_menu_preferences
        override val iconModel: Screen<*>
            get() = Screen.DevSettingsScreen
    }
}
