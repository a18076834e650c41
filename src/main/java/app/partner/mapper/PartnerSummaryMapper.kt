/*
 * Maps one partner to its map summary by reusing formatAddress and bonusRewardOf. Title and logo
 * are passed through unchanged, so they may be null here, unlike in the other mappers.
 */
package app.partner.mapper

import partner.PartnerMapViewData
import ru.lorririx.cashback.domain.Partner
import util.ResourceProvider
import javax.inject.Inject

class PartnerSummaryMapper @Inject constructor(resources: ResourceProvider) {

    fun toSummary(partner: Partner): PartnerMapViewData {
        return PartnerMapViewData(
            title = partner.title,
            logoUrl = partner.logo,
            address = PartnerDetailMapper.formatAddress(partner.address),
            bonus = PartnerGroupMapper.bonusRewardOf(partner))
    }
}
