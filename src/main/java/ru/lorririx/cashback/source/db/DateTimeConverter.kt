/*
 * Maps LocalDateTime to and from epoch-millisecond Longs through the util helpers; null passes
 * through as null either way.
 */
package ru.lorririx.cashback.source.db

import androidx.room.TypeConverter
import org.threeten.bp.LocalDateTime
import util.fromEpochMillis
import util.toEpochMillis

class DateTimeConverter {

    @TypeConverter
    fun fromTimestamp(value: Long?): LocalDateTime? {
        return value?.let { fromEpochMillis(it) }
    }

    @TypeConverter
    fun dateToTimestamp(date: LocalDateTime?): Long? {
        return date?.let { toEpochMillis(it) }
    }
}
