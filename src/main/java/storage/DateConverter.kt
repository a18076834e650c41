/*
 * Room converters that store a Date as epoch milliseconds and back, passing null through.
 */
package storage

import androidx.room.TypeConverter
import java.util.Date

internal class DateConverter {

    @TypeConverter
    fun toTimestamp(date: Date?): Long? = date?.time

    @TypeConverter
    fun toDate(timestamp: Long?): Date? = timestamp?.let(::Date)
}
