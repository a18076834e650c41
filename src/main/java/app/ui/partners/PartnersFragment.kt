/*
 * Hosts the partners screen: a toolbar with filter and sort controls above two child containers, a
 * list and a map, of which only one is shown at a time. A Moxy presenter, built from an injected
 * provider, drives the screen through the PartnersView callbacks. User input (button clicks, menu
 * items, back press, the sort sheet choice and the filter dialog result) goes to the presenter,
 * which answers by calling setFiltersApplied, showFilterDialog, showSortingDialog and the rest.
 * The filtersApplied flag is shared by setFiltersApplied and onPrepareOptionsMenu, so menu item
 * visibility follows the last state the presenter pushed.
 */
package app.ui.partners

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import app.ui.BackPressHandler
import app.ui.BaseToolbarFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection
import app.dialogs.DialogUtils
import androidx.fragment.app.DialogFragment
import javax.inject.Inject
import javax.inject.Provider
import moxy.ktx.MoxyKtxDelegate
import partner.SortOrder
import app.partners.PartnersListFragment
import app.partner2.PartnersMapFragment
import ru.lorririx.cashback.R.string as ClientKey
import ru.lorririx.cashback.R.id as IdRes
import ru.lorririx.cashback.R.layout as LayoutIds
import ru.lorririx.cashback.R.menu as MenuIds
import ru.lorririx.cashback.domain.PartnersFilter
import ru.lorririx.cashback.ui.partners.PartnersPresenter
import app.sorting.SortingView
import ui.util.dpToPx
import ui.util.setVisible

class PartnersFragment : BaseToolbarFragment(), PartnersView, BackPressHandler, HasAndroidInjector {

    @Inject
    lateinit var presenterProvider: Provider<PartnersPresenter>

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    private var bottomSheetDialog: BottomSheetDialog? = null
    private var filterView: SortingView? = null

    /**
     * Moxy keeps the presenter under this tag and runs the lambda only when it has none, so
     * presenterProvider must already be injected in onAttach before the presenter is first read.
     */
    private val presenter: PartnersPresenter by MoxyKtxDelegate(
        mvpDelegate,
        PartnersPresenter::class.java.name + ".presenter"
    ) { presenterProvider.get() }

    /**
     * Starts true, so until the presenter reports a state the enable-filters item is the visible
     * one in onPrepareOptionsMenu.
     */
    private var filtersApplied = true

    private fun dismissBottomSheet() {
        // The isShowing check makes calls from onDestroyView or the menu handler do nothing when
        // the sheet is closed or was never built.
        if (bottomSheetDialog?.isShowing == true) {
            bottomSheetDialog?.dismiss()
        }
    }

    /**
     * Built once per view in initViews. A choice in the SortingView goes to the presenter and then
     * closes the sheet. showSortingDialog only shows this instance, so it has an effect only after
     * initViews has run.
     */
    private fun setupBottomSheet() {
        bottomSheetDialog = BottomSheetDialog(requireContext())

        filterView = SortingView(requireContext()).also {
            bottomSheetDialog?.setContentView(it)
        }

        filterView?.setClickListener {
            presenter.setSorting(it)
            bottomSheetDialog?.dismiss()
        }
    }

    private fun onFilterClick(view: View) {
        presenter.showFilterDialog()
    }

    private fun onSortClick(view: View) {
        presenter.showSorting()
    }

    private fun onFilterMenuItem() {
        dismissBottomSheet()
        presenter.enableFilters()
    }

    override fun setFiltersApplied(applied: Boolean) {
        filtersApplied = applied
        // Makes onPrepareOptionsMenu run again so the enable and disable items reflect the new
        // flag.
        requireActivity().invalidateOptionsMenu()
        switchFragments(applied)

        // For example, applied true gives 8 dp of horizontal header padding converted to pixels,
        // while false removes it.
        val padding = dpToPx(if (applied) 8 else 0, resources)

        requireView().findViewById<LinearLayout>(IdRes.headerLayout).setPadding(padding, 0, padding, 0)
        animateFilterLayout(applied)
    }

    private fun animateFilterLayout(toShow: Boolean) {
        val transition = AutoTransition()
        transition.duration = 150
        transition.startDelay = 0
        transition.interpolator = LinearInterpolator()
        // beginDelayedTransition records the current state of the given view before the changes
        // below, so the visibility and width changes animate over 150 ms instead of jumping.
        TransitionManager.beginDelayedTransition(requireView().findViewById(IdRes.sortLayout), transition)

        requireView().findViewById<View>(IdRes.sortLayout).setVisible(toShow)

        TransitionManager.beginDelayedTransition(requireView().findViewById(IdRes.filterBtn), transition)
        val params = requireView().findViewById<View>(IdRes.filterBtn).layoutParams

        // The filter button wraps its content while the sort layout is visible and takes the full
        // width while that layout is hidden.
        if (params is ViewGroup.MarginLayoutParams) {
            params.width = if (toShow) ViewGroup.LayoutParams.WRAP_CONTENT
            else ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    /**
     * Applied true hides the map and shows the list; false does the reverse.
     */
    private fun switchFragments(toShow: Boolean) {
        val listFragment = childFragmentManager.findFragmentById(IdRes.listContainer)
        var mapFragment = childFragmentManager.findFragmentById(IdRes.mapContainer)
        // One transaction both adds the map fragment when needed and toggles visibility, so hide
        // and show apply to a newly added map in the same commit.
        val transaction = childFragmentManager.beginTransaction()
        // The second container's fragment is created on first switch
        if (mapFragment == null) {
            mapFragment = PartnersMapFragment()
            transaction.add(IdRes.mapContainer, mapFragment)
        }

        // If no list fragment is present yet, nothing is hidden or shown; at most the map is
        // added.
        if (listFragment != null) {
            if (toShow) transaction.hide(mapFragment).show(listFragment)
            else transaction.hide(listFragment).show(mapFragment)
        }
        transaction.commit()
    }

    override fun getLayoutId(): Int = LayoutIds.fragmentPartners

    override fun initViews() {
        setHasOptionsMenu(true)
        setupToolbar(requireView().findViewById<Toolbar>(IdRes.toolbar))
        setTitleRes(ClientKey.partnersTitle)
        setupBottomSheet()
        requireView().findViewById<FrameLayout>(IdRes.filterBtn).setOnClickListener(this::onFilterClick)
        requireView().findViewById<TextView>(IdRes.sortBtn).setOnClickListener(this::onSortClick)

        // The child fragment manager restores its fragments on recreation, so this check keeps a
        // second list fragment from being added.
        if (childFragmentManager.findFragmentById(IdRes.listContainer) == null) {
            childFragmentManager.beginTransaction().add(IdRes.listContainer, PartnersListFragment()).commit()
        }
    }

    override fun setFilterButtonVisible(visible: Boolean) {
        requireView().findViewById<View>(IdRes.filterBtn).setVisible(visible)
    }

    override fun showMessage(messageRes: Int) {
        showSnackbar(requireView().findViewById(IdRes.baseContent), messageRes)
    }

    override fun androidInjector(): DispatchingAndroidInjector<Any> = androidInjector

    /**
     * The request code and the dialog tag are shared with showFilterDialog. Any other result is
     * passed to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 2 is used when showing the filter dialog
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // Extras may be null when no intent came back; getSelectedIds receives that null.
            presenter.setFilterIds(PartnersFilterDialog.getSelectedIds(data?.extras))
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the provider and androidInjector are set before
        // anything else in the fragment uses them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(MenuIds.menuPartners, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismisses both overlays so neither stays open once the view is gone. The filter dialog
        // is found by the same tag that showFilterDialog uses.
        dismissBottomSheet()
        (childFragmentManager.findFragmentByTag("filter_dialog_tag") as? DialogFragment)?.dismiss()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            item.itemId == IdRes.actionEnableFilters -> {
                onFilterMenuItem()
                true
            }
            item.itemId == IdRes.actionDisableFilters -> {
                presenter.disableFilters()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Exactly one of the two items is visible: disable when filters are not applied, enable
        // when they are.
        menu.findItem(IdRes.actionDisableFilters).isVisible = !filtersApplied
        menu.findItem(IdRes.actionEnableFilters).isVisible = filtersApplied
    }

    override fun showFilterDialog(filters: List<PartnersFilter>, selectedIds: List<String>) {
        val dialog = PartnersFilterDialog.newInstance(filters, selectedIds)
        // The tag and request code 2 passed here are what onActivityResult and onDestroyView rely
        // on.
        DialogUtils.showFragmentDialog(dialog, "filter_dialog_tag", 2, childFragmentManager)
    }

    override fun showSortingDialog(sorting: SortOrder) {
        // Preselects the current order before showing the sheet. Both objects stay null until
        // initViews has run, so before that this does nothing.
        filterView?.setSorting(sorting)
        bottomSheetDialog?.show()
    }

    override fun setSortingLabel(sorting: SortOrder) {
        requireView().findViewById<TextView>(IdRes.sortBtn).apply {
            setText(sorting.labelRes)
            setCompoundDrawablesWithIntrinsicBounds(0, 0, sorting.iconRes, 0)
        }
    }

    /**
     * The presenter decides how back is handled, and its result is returned unchanged.
     */
    override fun onBackPressed(): Boolean = presenter.toggleFilters()

    companion object {
        fun newInstance(): PartnersFragment = PartnersFragment()
    }
}
