package ru.lorririx.cashback.source.db

import androidx.room.TypeConverter
import org.threeten.bp.e_2
import util.fromEpochMillis
import util.toEpochMillis

class DateTimeConverter {

    /**
     * Null passes straight through both ways. Other values are epoch milliseconds.
     */
    @TypeConverter
    fun fromTimestamp(value: Long?): e_2? {
        return value?.fromEpochMillis()
    }

    @TypeConverter
    fun dateToTimestamp(date: e_2?): Long? {
        return date?.toEpochMillis()
    }
}
