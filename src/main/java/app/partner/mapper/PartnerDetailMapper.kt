/*
 * Builds the data for a partner's detail screen from every partner record that shares a title. One
 * representative record, chosen by PartnerGroupMapper.pickFirstWithImage, supplies the
 * single-valued fields. The offers flag and the address list are drawn from the whole list.
 * formatAddress sits in the companion object so PartnerSummaryMapper can reuse it.
 */
package app.partner.mapper

import android.text.Spannable
import ru.lorririx.cashback.R.string as ClientKey
import partner.PartnerInfoViewData
import partner.PartnerInfoViewData.PartnerAddress
import ru.lorririx.cashback.domain.Partner
import ui.util.SpanUtils
import util.ResourceProvider
import javax.inject.Inject

class PartnerDetailMapper @Inject constructor(private val resources: ResourceProvider) {

    fun buildDetails(partners: List<Partner>): PartnerInfoViewData {
        val partner = PartnerGroupMapper.pickFirstWithImage(partners)
        // Checks every partner's offers, not only the representative's, so one visible offer
        // anywhere in the group sets the flag. This uses the same display > 0 test as
        // PartnerOfferMapper.
        val hasOffers = partners.flatMap { it.offers }
            .any { it.display > 0 }
        return if (partner != null) {
            PartnerInfoViewData(
                    photoUrl = partner.image.orEmpty(),
                    title = titleOrEmpty(partner),
                    logoUrl = partner.logo.orEmpty(),
                    bonus = buildBonusSpan(resources, partner),
                    actions = hasOffers,
                    description = partner.description.orEmpty(),
                    addresses = buildAddressGroups(partners),
                    siteUrl = partner.link.orEmpty(),
                    phone = partner.phone.orEmpty(),
                    juristicInfo = partner.juridicalInfo.orEmpty(),
                    certificatesLink = partner.secondaryLink
            )
        } else {
            // Reached only for an empty list, since pickFirstWithImage returns null just in that
            // case.
            PartnerInfoViewData()
        }
    }

    // Only partners with coordinates, grouped by location
    private fun buildAddressGroups(partners: List<Partner>): List<PartnerAddress> {
        // A partner with no address fails the first filter, because a null latitude counts as
        // empty. groupBy returns groups in the order their location first appears. A null location
        // forms its own group and gets an empty title.
        return partners.asSequence()
            .filter { it.address?.latitude.isNullOrEmpty().not() }
            .filter { it.address?.longitude.isNullOrEmpty().not() }
            .groupBy { it.location }
            .map {
                PartnerAddress(
                    title = it.key.orEmpty(),
                    list = formatAddresses(it.value.mapNotNull { partner -> partner.address })
                )
            }
    }

    companion object {
        fun formatAddress(address: Partner.Address?): String {
            return if (address != null) {
                // Blank parts are dropped before joining. For example, city "Samara", street null,
                // house "5" and flat "" give "Samara 5".
                listOf(
                    address.city, address.street, address.house, address.flat
                ).filter { !it.isNullOrEmpty() }
                    .joinToString(" ")
            } else {
                ""
            }
        }
    }

    private fun titleOrEmpty(partner: Partner): String {
        return partner.title.orEmpty()
    }

    private fun formatAddresses(addresses: List<Partner.Address>): List<String> {
        return addresses.map { formatAddress(it) }
    }

    private fun buildBonusSpan(resources: ResourceProvider, partner: Partner): Spannable {
        val caption = resources.getString(
            if (partner.spendBonusBan > 0) {
                ClientKey.bonusCaptionSpendBan
            } else {
                ClientKey.bonusCaption
            }
        )
        val value = partner.bonusReward.orEmpty()
        return SpanUtils.buildSpannable(resources, caption, value)
    }
}
