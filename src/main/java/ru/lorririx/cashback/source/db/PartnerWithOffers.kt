/*
 * Room query result pairing one partner with every offer whose partnerId equals that partner's id
 * column.
 */
package ru.lorririx.cashback.source.db

import androidx.room.Embedded
import androidx.room.Relation

data class PartnerWithOffers(
        @Embedded
        val partner: PartnerEntity,
        @Relation(parentColumn = "id", entityColumn = "partnerId")
        val offers: List<PartnerOfferEntity>
)
