/*
 * Loads partners, maps them to offer cards, and shows them in the chosen sort order. loadOffers
 * replaces the cached offers on each emission and shows them sorted. setSorting re-sorts the same
 * cache without reloading, so the two calls can come in either order. Before any data arrives,
 * setSorting sorts and shows an empty cache.
 */
package ru.lorririx.cashback.ui.partners.offer

import app.result.Result
import ru.terrakok.cicerone.Router
import app.cashback.PartnersInteractor
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import app.partner.mapper.PartnerOfferMapper
import partner.OfferViewData
import partner.SortOrder
import moxy.InjectViewState
import app.partner.offers.PartnerOffersView
import ru.lorririx.cashback.domain.Partner
import ru.lorririx.cashback.ui.BasePresenter
import cashback.screens.OfferScreen

@InjectViewState
class PartnerOffersPresenter @Inject constructor(
    private val partnersUseCase: PartnersInteractor,
    private val router: Router
) : BasePresenter<PartnerOffersView>() {

    private val mapper: PartnerOfferMapper = PartnerOfferMapper()
    /**
     * Starts as ALPHABET. onFirstViewAttach and setSorting show it as the title, and
     * showCurrentSorting opens the dialog with it.
     */
    private var sorting: SortOrder = SortOrder.ALPHABET
    private val offers = mutableListOf<OfferViewData>()

    fun loadOffers(partnerName: String?) {
        addDisposable(getPartnersStream(partnerName)
            .map { mapper.toOfferViewData(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Clearing first makes each emission replace the previous offers instead of
                // appending to them.
                offers.clear()
                offers += it
                sortAndShowOffers()
            }, {
                viewState.showMessage(Result.toErrorType(it).code)
            }))
    }

    fun setSorting(sorting: SortOrder) {
        this.sorting = sorting
        viewState.showSortingTitle(sorting = sorting)
        sortAndShowOffers()
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.showSortingTitle(sorting = sorting)
    }

    fun openOffer(offerData: OfferViewData) {
        router.navigateTo(OfferScreen(offerData))
    }

    fun showCurrentSorting() {
        viewState.showSortingDialog(sorting = sorting)
    }

    /**
     * With a name, the single lookup becomes a one-item Flowable. Without a name, the full
     * partners Flowable is used, and it may emit several times.
     */
    private fun getPartnersStream(partnerName: String?): Flowable<List<Partner>> = when {
        partnerName != null -> partnersUseCase.loadPartnersByName(partnerName).toFlowable()
        else -> partnersUseCase.loadPartners()
    }

    private fun sortAndShowOffers() {
        viewState.showOffers(partners = sorting.sortOffers(offers = offers))
    }
}
