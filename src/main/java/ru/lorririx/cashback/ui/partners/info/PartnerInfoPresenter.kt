/*
 * Loads one partner's details by name, shows them, and routes to related screens. loadPartner
 * stores the name at once. The certificates link is stored only after the mapped details arrive on
 * the main thread. openOffers and openDetails read the name, and openSite reads the link. Both
 * fields start empty, so those actions pass empty strings until loadPartner has run, and openSite
 * does so until a load succeeds.
 */
package ru.lorririx.cashback.ui.partners.info

import app.result.Result
import ru.terrakok.cicerone.Router
import app.cashback.PartnersInteractor
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import app.partner.mapper.PartnerDetailMapper
import moxy.InjectViewState
import partnerinfo.PartnerInfoView
import ru.lorririx.cashback.R
import ru.lorririx.cashback.ui.BasePresenter
import cashback.screens.ItemScreen
import cashback.screens.PartnerDetailsScreen
import cashback.screens.SearchScreen

@InjectViewState
class PartnerInfoPresenter @Inject constructor(
    private val partnersUseCase: PartnersInteractor,
    private val partnerMapper: PartnerDetailMapper,
    private val router: Router
) : BasePresenter<PartnerInfoView>() {

    private var siteUrl = ""
    private var partnerName = ""

    fun loadPartner(name: String?) {
        // A null name is stored as empty and starts no load, so later navigation uses the empty
        // name.
        partnerName = name ?: ""
        name?.let {
            partnersUseCase.loadPartnersByName(it)
                .map { partnerMapper.buildDetails(partners = it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A missing certificates link becomes empty, and openSite then passes that
                    // empty string to ItemScreen.
                    siteUrl = it.certificatesLink ?: ""
                    viewState.showPartner(it)
                }, {
                    viewState.showMessage(Result.toErrorType(it).code)
                })
        }
    }

    fun openOffers() {
        router.navigateTo(PartnerDetailsScreen(partnerName))
    }

    fun openDetails() {
        router.navigateTo(SearchScreen(query = partnerName))
    }

    fun openSite() {
        router.navigateTo(ItemScreen(R.string.certificates, siteUrl))
    }
}
