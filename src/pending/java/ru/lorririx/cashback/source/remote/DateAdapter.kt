package ru.lorririx.cashback.source.remote

import json.FromJson
import json.ToJson
import org.threeten.bp.d_2
import util.formatDate
import util.parseDate

class DateAdapter {

    @FromJson
    fun fromJson(date: String): d_2 = date.parseDate()

    @ToJson
    fun toJson(date: d_2?): String = date.formatDate()
}
