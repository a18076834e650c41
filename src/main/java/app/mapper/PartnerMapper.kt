/*
 * Converts partners both ways between the stored form, a partner row plus its offer rows, and the
 * domain Partner with its nested address and offers. When reading, toPartner copies the partner
 * fields and hands the address and offer list to private helpers. When writing, toEntity rebuilds
 * the row, the address entity and offer rows stamped with the partner id. The list versions map
 * element by element and keep the order.
 */
package app.mapper

import ru.lorririx.cashback.domain.Partner
import ru.lorririx.cashback.source.db.CashBackAddressEntity
import ru.lorririx.cashback.source.db.PartnerEntity
import ru.lorririx.cashback.source.db.PartnerOfferEntity
import ru.lorririx.cashback.source.db.PartnerWithOffers

class PartnerMapper {

    /**
     * A missing address maps to a null address rather than an empty one, and that null survives
     * the round trip through addressToEntity.
     */
    private fun addressToModel(entity: CashBackAddressEntity?): Partner.Address? {
        if (entity == null) return null
        return Partner.Address(
            country = entity.country,
            region = entity.region,
            area = entity.area,
            city = entity.city,
            district = entity.district,
            street = entity.street,
            house = entity.house,
            houseIndex = entity.houseIndex,
            flat = entity.flat,
            index = entity.index,
            building = entity.building,
            longitude = entity.longitude,
            latitude = entity.latitude
        )
    }

    /**
     * Offer rows lose their partner id here, because the model is built from display fields only,
     * so toEntity has to restore the link.
     */
    private fun offersToModel(list: List<PartnerOfferEntity>): List<Partner.Offer> {
        return list.map {
            Partner.Offer(
                imageUrl = it.imageUrl,
                logo = it.logo,
                title = it.title,
                description = it.description,
                siteUrl = it.siteUrl,
                code = it.code,
                display = it.display
            )
        }
    }

    /**
     * Builds a mutable entity through its no-argument constructor and fills every address field;
     * the field lists here and in addressToModel must stay in step.
     */
    private fun addressToEntity(address: Partner.Address?): CashBackAddressEntity? {
        if (address == null) return null
        return CashBackAddressEntity().apply {
            country = address.country
            region = address.region
            area = address.area
            city = address.city
            district = address.district
            street = address.street
            house = address.house
            houseIndex = address.houseIndex
            flat = address.flat
            index = address.index
            building = address.building
            longitude = address.longitude
            latitude = address.latitude
        }
    }

    /**
     * Each offer gets the owning partner's id so the rows can be joined back, and a null id is
     * passed through unchanged. For example, a partner with id p1 and two offers gives two rows,
     * each with partnerId p1; an empty offer list gives no rows.
     */
    private fun offersToEntity(partnerId: String?, offers: List<Partner.Offer>): List<PartnerOfferEntity> {
        return offers.map {
            PartnerOfferEntity(
                partnerId = partnerId,
                imageUrl = it.imageUrl,
                logo = it.logo,
                title = it.title,
                description = it.description,
                siteUrl = it.siteUrl,
                code = it.code,
                display = it.display
            )
        }
    }

    /**
     * The output matches the input in length and order, and an empty input gives an empty list.
     */
    fun toPartners(entities: List<PartnerWithOffers>): List<Partner> {
        return entities.map { toPartner(it) }
    }

    /**
     * Partner fields are copied as is; only the address and the offers go through conversion.
     */
    fun toPartner(partnerWithOffers: PartnerWithOffers): Partner {
        val partnerEntity = partnerWithOffers.partner
        return Partner(
            id = partnerEntity.id,
            title = partnerEntity.title,
            phone = partnerEntity.phone,
            currentBonus = partnerEntity.currentBonus,
            pushRadius = partnerEntity.pushRadius,
            rating = partnerEntity.rating,
            likes = partnerEntity.likes,
            categoryId = partnerEntity.categoryId,
            deliveryRootCategory = partnerEntity.deliveryRootCategory,
            categoryName = partnerEntity.categoryName,
            booking = partnerEntity.booking,
            liked = partnerEntity.liked,
            location = partnerEntity.location,
            logo = partnerEntity.logo,
            image = partnerEntity.image,
            link = partnerEntity.link,
            secondaryLink = partnerEntity.secondaryLink,
            bonusReward = partnerEntity.bonusReward,
            description = partnerEntity.description,
            juridicalInfo = partnerEntity.juridicalInfo,
            online = partnerEntity.online,
            spendBonusBan = partnerEntity.spendBonusBan,
            address = addressToModel(partnerEntity.address),
            offers = offersToModel(partnerWithOffers.offers)
        )
    }

    /**
     * Inverse of toPartners, also done element by element.
     */
    fun toEntities(entities: List<Partner>): List<PartnerWithOffers> {
        return entities.map { toEntity(it) }
    }

    fun toEntity(partner: Partner): PartnerWithOffers {
        // The row is built first so that its id can be reused for the offer rows below.
        val partnerEntity = PartnerEntity().apply {
            id = partner.id
            title = partner.title
            phone = partner.phone
            currentBonus = partner.currentBonus
            pushRadius = partner.pushRadius
            rating = partner.rating
            likes = partner.likes
            categoryId = partner.categoryId
            deliveryRootCategory = partner.deliveryRootCategory
            categoryName = partner.categoryName
            booking = partner.booking
            liked = partner.liked
            location = partner.location
            logo = partner.logo
            image = partner.image
            link = partner.link
            secondaryLink = partner.secondaryLink
            bonusReward = partner.bonusReward
            description = partner.description
            juridicalInfo = partner.juridicalInfo
            online = partner.online
            spendBonusBan = partner.spendBonusBan
            address = addressToEntity(partner.address)
        }
        return PartnerWithOffers(
            partner = partnerEntity,
            offers = offersToEntity(partnerEntity.id, partner.offers)
        )
    }
}
