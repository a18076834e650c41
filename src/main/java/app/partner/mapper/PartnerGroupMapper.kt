/*
 * Turns a flat list of partner records into one list item per distinct title. Each item shows its
 * logo and bonus from a representative record, and an address line from the group's first
 * non-blank location. The companion helpers are shared with the detail and summary mappers.
 */
package app.partner.mapper

import ru.lorririx.cashback.R.string as ClientKey
import partner.PartnerViewData
import ru.lorririx.cashback.domain.Partner
import util.ResourceProvider
import javax.inject.Inject

class PartnerGroupMapper @Inject constructor(private val resources: ResourceProvider) {

    fun groupByTitle(partners: List<Partner>): List<PartnerViewData> {
        // All partners with a null title fall into one group. Groups keep the order in which each
        // title first appears.
        return partners.groupBy { it.title }
            .values.map { buildGroup(it) }
    }

    private fun buildGroup(partners: List<Partner>): PartnerViewData {
        val partner = pickFirstWithImage(partners)
        return if (partner != null) {
            PartnerViewData(
                    title = titleOrEmpty(partner),
                    logoUrl = partner.logo.orEmpty(),
                    address = formatLocation(partners),
                    bonus = bonusRewardOf(partner)
            )
        } else {
            PartnerViewData()
        }
    }

    private fun formatLocation(partners: List<Partner>): String {
        val location = partners.asSequence()
            .map { it.location }
            .firstOrNull { it.isNullOrBlank().not() }
        return if (location != null) {
            // Counts every other record in the group, even those with a missing or repeated
            // location. With three records and location "Center", additional is 2, giving "Center
            // " followed by the formatted moreLocations text for 2.
            val additional = partners.size - 1
            if (additional > 0) {
                val additionalLabel = resources.getFormattedString(ClientKey.moreLocations, additional)
                "$location $additionalLabel"
            } else {
                location
            }
        } else {
            ""
        }
    }

    private fun titleOrEmpty(partner: Partner): String {
        return partner.title.orEmpty()
    }

    companion object {

        fun bonusRewardOf(partner: Partner): String {
            return partner.bonusReward.orEmpty()
        }

        // First partner that has an image, otherwise the first one of the list
        fun pickFirstWithImage(partners: List<Partner>): Partner? {
            // Tests only for null, so a partner with an empty image string still counts as having
            // an image.
            return partners.find { it.image != null } ?: partners.firstOrNull()
        }
    }
}
