/*
 * Moshi adapter that converts date strings to LocalDate and back through the util parseDate and
 * formatDate helpers.
 */
package ru.lorririx.cashback.source.remote

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import org.threeten.bp.LocalDate
import util.formatDate
import util.parseDate

class DateAdapter {

    @FromJson
    fun fromJson(date: String): LocalDate = parseDate(date)

    @ToJson
    fun toJson(date: LocalDate?): String? = date.formatDate()
}
