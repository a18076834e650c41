package ru.lorririx.cashback.source.db

/**
 * id defaults to an empty string rather than null, so it is never null.
 */
class PartnersFilterEntity {
    var title: String? = null
    var id: String = ""
}
