/*
 * Shows a partner list that holds either all partners or only those in the chosen category ids.
 * The list is sorted by the current SortOrder and handed to the interactor for publishing, not to
 * the view. The last loaded list is cached, so a sort change re-sorts it without a reload, while a
 * filter change goes through refreshPartners. On first attach the sort label is set, filters are
 * requested and the partners are loaded.
 */
package ru.lorririx.cashback.ui.partners

import app.result.Result
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import moxy.InjectViewState
import ru.terrakok.cicerone.Router
import partner.SortOrder
import app.ui.partners.PartnersView
import ru.lorririx.cashback.domain.Partner
import ru.lorririx.cashback.domain.PartnersFilter
import ru.lorririx.cashback.ui.BasePresenter
import timber.log.Timber
import app.cashback.PartnersInteractor

@InjectViewState
class PartnersPresenter @Inject constructor(
        private val partnersUseCase: PartnersInteractor,
        router: Router
) : BasePresenter<PartnersView>() {

    /**
     * Holds only the all-partners subscription, so that a category load can cancel it.
     */
    private var disposable: Disposable? = null
    private var filters: List<PartnersFilter> = ArrayList()
    /**
     * An empty list means no category filter, and every partner is loaded.
     */
    private var filtersIds: List<String> = listOf()
    private var sorting: SortOrder = SortOrder.ALPHABET
    private var partners: List<Partner> = listOf()
    /**
     * disableFilters sets this to true and enableFilters sets it to false; the sorting dialog
     * opens only while it is true.
     */
    private var filtersEnabled = true

    private fun loadPartners(categoryIds: List<String>) {
        // Disposing a pending all-partners load keeps its result from overwriting the category
        // result if it arrives later.
        disposable?.dispose()
        addDisposable(
                partnersUseCase.loadPartnersByCategoryIds(categoryIds)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            setPartners(it)
                        }, {
                            viewState.showMessage(Result.toErrorType(it).code)
                            Timber.e(it)
                        })
        )
    }

    private fun setPartners(partners: List<Partner>) {
        this.partners = partners
        publishPartners()
    }

    private fun refreshPartners() {
        if (!filtersIds.isEmpty()) {
            loadPartners(filtersIds)
        } else {
            loadAllPartners()
        }
    }

    private fun publishPartners() {
        // Sorting happens at publish time, so the cached partners list keeps its load order.
        partnersUseCase.publishPartners(sorting.sortPartners(partners))
    }

    private fun loadFilters() {
        addDisposable(
                partnersUseCase.loadFilters()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ filters ->
                            this.filters = filters
                            // The filter button is hidden when no filters come back.
                            viewState.setFilterButtonVisible(!filters.isEmpty())
                        }, {
                            // On failure the error is only logged, and the previous filters and
                            // button state stay as they were.
                            Timber.e(it)
                        })
        )
    }

    private fun loadAllPartners() {
        // The filters are reloaded whenever this load ends, whether it succeeds, fails or is
        // disposed.
        val disposable = partnersUseCase.loadPartners()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { loadFilters() }
                .subscribe({
                    setPartners(it)
                }, {
                    viewState.showMessage(Result.toErrorType(it).code)
                    Timber.e(it)
                })
        this.disposable = disposable
        addDisposable(disposable)
    }

    /**
     * Returns true only when filtersEnabled was false, and then sets it back to true through
     * disableFilters; otherwise nothing changes.
     */
    fun toggleFilters(): Boolean {
        if (!filtersEnabled) {
            disableFilters()
            return true
        }
        return false
    }

    fun setSorting(sorting: SortOrder) {
        this.sorting = sorting
        viewState.setSortingLabel(sorting)
        // Re-sorts the cached list without a network load.
        publishPartners()
    }

    fun showFilterDialog() {
        // The current ids are passed so the dialog can show which filters are selected.
        viewState.showFilterDialog(filters, filtersIds)
    }

    fun setFilterIds(filtersIds: List<String>) {
        this.filtersIds = filtersIds
        // Passing an empty list reloads all partners.
        refreshPartners()
    }

    fun disableFilters() {
        filtersEnabled = true
        viewState.setFiltersApplied(filtersEnabled)
    }

    fun enableFilters() {
        filtersEnabled = false
        viewState.setFiltersApplied(filtersEnabled)
    }

    fun showSorting() {
        if (filtersEnabled) {
            viewState.showSortingDialog(sorting)
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.setSortingLabel(sorting)
        loadFilters()
        // With no ids selected this goes to loadAllPartners, whose termination requests the
        // filters a second time.
        refreshPartners()
    }
}
