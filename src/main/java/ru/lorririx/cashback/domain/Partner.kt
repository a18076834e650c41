/*
 * Partner, its nested Address and its list of Offer form a nested model that is read from JSON
 * with Moshi. The @field:Json annotations bind differently named JSON keys, such as "push_radius",
 * "partnerDescription", "juridicalInformation" and "units", onto these properties. Constructor
 * defaults give an empty id, zero online and spendBonusBan, and an empty offer list whenever those
 * values are not supplied.
 */
package ru.lorririx.cashback.domain

import com.squareup.moshi.Json

/**
 * Values such as rating, likes, currentBonus and pushRadius are nullable strings, so callers must
 * parse them before doing any arithmetic or comparison.
 */
class Partner(
    var id: String = "",
    var title: String? = null,
    var phone: String? = null,
    var currentBonus: String? = null,
    @field:Json(name = "push_radius")
    var pushRadius: String? = null,
    var rating: String? = null,
    var likes: String? = null,
    var categoryId: String? = null,
    var deliveryRootCategory: String? = null,
    var categoryName: String? = null,
    var booking: Boolean? = null,
    var liked: Boolean? = null,
    var location: String? = null,
    var logo: String? = null,
    var image: String? = null,
    var link: String? = null,
    var secondaryLink: String? = null,
    var bonusReward: String? = null,
    @field:Json(name = "partnerDescription")
    var description: String? = null,
    @field:Json(name = "juridicalInformation")
    var juridicalInfo: String? = null,
    var online: Int = 0,
    var spendBonusBan: Int = 0,

    var address: Address? = null,

    @field:Json(name = "units")
    var offers: List<Offer> = listOf()
) {

    /**
     * Every part is optional, and longitude and latitude are strings that may be absent.
     */
    class Address(
        var country : String? = null,
        var region : String? = null,
        var area : String? = null,
        var city : String? = null,
        var district : String? = null,
        var street : String? = null,
        var house : String? = null,
        var houseIndex : String? = null,
        var flat : String? = null,
        var index : String? = null,
        var building : String? = null,
        var longitude: String? = null,
        var latitude: String? = null
    )

    /**
     * Unlike Partner and Address, all fields are read-only. The display field defaults to 0 when
     * it is not supplied.
     */
    class Offer(
        @field:Json(name = "actionImage")
        val imageUrl: String? = null,
        val logo: String? = null, val title: String? = null, val description: String? = null,
        @field:Json(name = "actionWebAddress")
        val siteUrl: String? = null,
        val code: String? = null,
        val display: Int = 0
    )
}
