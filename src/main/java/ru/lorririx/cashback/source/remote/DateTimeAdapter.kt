/*
 * Moshi adapter that converts date-time strings to LocalDateTime and back through the util
 * parseDateTime and formatDateTime helpers. toJson passes a possibly null value to formatDateTime.
 */
package ru.lorririx.cashback.source.remote

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import org.threeten.bp.LocalDateTime
import util.formatDateTime
import util.parseDateTime

class DateTimeAdapter {

    @FromJson
    fun fromJson(date: String): LocalDateTime = parseDateTime(date)

    @ToJson
    fun toJson(dateTime: LocalDateTime?): String? = dateTime.formatDateTime()
}
