package ru.lorririx.cashback.source.db

/**
 * partnerId has no default, so every construction must pass it explicitly, even as null. display
 * defaults to 0.
 */
data class PartnerOfferEntity(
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
