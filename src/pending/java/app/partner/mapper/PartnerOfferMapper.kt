package app.partner.mapper

import partner.OfferViewData
import ru.lorririx.cashback.domain.Partner

class PartnerOfferMapper {
    fun toOfferViewData(partners: List<Partner>): List<OfferViewData> {
        // Offers from all partners are flattened into one list. Only offers with display above
        // zero are kept, and null fields become empty strings.
        return partners
            .flatMap { partner ->
                partner.offers.filter { offer -> offer.display > 0 }
                    .map {
                    OfferViewData(
                        promoImage = it.imageUrl.orEmpty(),
                        logoUrl = it.logo.orEmpty(),
                        partnerTitle = partner.title.orEmpty(),
                        promoTitle = it.title.orEmpty(),
                        promoDescription = it.description.orEmpty(),
                        producerLink = it.siteUrl.orEmpty(),
                        promoCode = it.code.orEmpty())
                }
            }
    }
}
