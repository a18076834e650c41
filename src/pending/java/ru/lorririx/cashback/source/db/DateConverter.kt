package ru.lorririx.cashback.source.db

import androidx.room.TypeConverter
import org.threeten.bp.d_2
import util.formatDate
import util.parseDate

class DateConverter {

    /**
     * The stored text format is whatever formatDate writes and parseDate can read back.
     */
    @TypeConverter
    fun fromDate(date: d_2?): String? {
        return date.formatDate()
    }

    @TypeConverter
    fun toDate(date: String): d_2? {
        return date.parseDate()
    }

}
