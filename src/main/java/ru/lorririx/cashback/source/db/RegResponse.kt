/*
 * Reply body of RegApi.sendPhone, carrying an id and a status string.
 */
package ru.lorririx.cashback.source.db

class RegResponse(
        val id: String = "",
        val status: String = ""
)
