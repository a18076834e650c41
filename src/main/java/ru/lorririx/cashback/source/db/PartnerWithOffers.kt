package ru.lorririx.cashback.source.db

/**
 * Pairs one partner with the offers that belong to it.
 */
data class PartnerWithOffers(
        val partner: PartnerEntity,
        val offers: List<PartnerOfferEntity>
)
