/*
 * Subscribes to the partners stream once, when the first view attaches. It groups each emission by
 * title and shows the groups. Opening a partner navigates to its screen, using the partner's title
 * as the name.
 */
package ru.lorririx.cashback.ui.partners.pager.list

import ru.terrakok.cicerone.Router
import app.cashback.PartnersInteractor
import javax.inject.Inject
import app.partner.mapper.PartnerGroupMapper
import partner.PartnerViewData
import moxy.InjectViewState
import app.partners.PartnersListView
import ru.lorririx.cashback.ui.BasePresenter
import cashback.screens.PartnerScreen
import timber.log.Timber

@InjectViewState
class PartnersListPresenter @Inject constructor(
    private val partnersUseCase: PartnersInteractor,
    private val partnersMapper: PartnerGroupMapper,
    private val router: Router
) : BasePresenter<PartnersListView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // A failure is only logged with Timber and ends the subscription, so the view is shown no
        // message.
        addDisposable(partnersUseCase.getPartnersStream()
            .map { partnersMapper.groupByTitle(partners = it) }
            .subscribe({
                viewState.showPartners(it)
            }, {
                Timber.e(it)
            }))
    }

    fun openPartner(partner: PartnerViewData) {
        router.navigateTo(PartnerScreen(partnerName = partner.title))
    }
}
