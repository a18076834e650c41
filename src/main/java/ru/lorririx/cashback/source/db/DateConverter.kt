/*
 * Stores LocalDate as text, using the shared formatDate and parseDate helpers in both directions.
 */
package ru.lorririx.cashback.source.db

import androidx.room.TypeConverter
import org.threeten.bp.LocalDate
import util.formatDate
import util.parseDate

class DateConverter {

    @TypeConverter
    fun fromDate(date: LocalDate?): String? {
        return date.formatDate()
    }

    /**
     * Takes a non-null column value; the helper decides what an unparseable string returns.
     */
    @TypeConverter
    fun toDate(date: String): LocalDate? {
        return parseDate(date)
    }

}
