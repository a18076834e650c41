package ru.lorririx.cashback.source.remote

import json.FromJson
import json.ToJson
import org.threeten.bp.e_2
import util.formatDateTime
import util.parseDateTime

class DateTimeAdapter {

    @FromJson
    fun fromJson(date: String): e_2 = date.parseDateTime()

    @ToJson
    fun toJson(dateTime: e_2?): String = dateTime.formatDateTime()
}
