/*
 * Room row in the partner_offer table for one offer; PartnerWithOffers links these to a partner
 * through partnerId.
 */
package ru.lorririx.cashback.source.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "partner_offer")
data class PartnerOfferEntity(
        @PrimaryKey(autoGenerate = true)
        val id: Long? = null,
        val partnerId: String?,
        val imageUrl: String? = null,
        val logo: String? = null,
        val title: String? = null,
        val description: String? = null,
        val siteUrl: String? = null,
        val code: String? = null,
        val display: Int = 0
)
