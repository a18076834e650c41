/*
 * Flattens the visible offers of all given partners into one list of offer cards, in partner order
 * and then offer order. An offer is visible when display > 0. Each card carries the title of the
 * partner that owns it.
 */
package app.partner.mapper

import partner.OfferViewData
import ru.lorririx.cashback.domain.Partner

class PartnerOfferMapper {
    fun toOfferViewData(partners: List<Partner>): List<OfferViewData> {
        return partners
            .flatMap { partner ->
                partner.offers.filter { offer -> offer.display > 0 }
                    .map {
                    OfferViewData(
                        imageUrl = it.imageUrl.orEmpty(),
                        logoUrl = it.logo.orEmpty(),
                        partnerName = partner.title.orEmpty(),
                        offerTitle = it.title.orEmpty(),
                        offerInfo = it.description.orEmpty(),
                        offerUrl = it.siteUrl.orEmpty(),
                        bonus = it.code.orEmpty())
                }
            }
    }
}
