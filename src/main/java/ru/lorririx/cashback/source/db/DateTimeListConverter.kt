/*
 * Stores a List of LocalDateTime as a JSON array of epoch-millisecond numbers, converting each
 * element with DateTimeConverter. For example, two timestamps are written as a two-number array
 * and read back through fromTimestamp. A null list is written as the text null, which reads back
 * as an empty list.
 */
package ru.lorririx.cashback.source.db

import androidx.room.TypeConverter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.threeten.bp.LocalDateTime

class DateTimeListConverter {

    private val moshi = Moshi.Builder().build()

    private val dateConverter = DateTimeConverter()

    @TypeConverter
    fun dateFromJson(json: String): List<LocalDateTime> {
        // Moshi needs the boxed element type here
        val type = Types.newParameterizedType(List::class.java, Long::class.javaObjectType)
        val adapter = moshi.adapter<List<Long>>(type)
        // A stored null or empty array both come back as an empty list, never as null.
        return adapter.fromJson(json).orEmpty()
            .mapNotNull { date ->
                dateConverter.fromTimestamp(date)
            }
    }

    @TypeConverter
    fun dateToJson(list: List<LocalDateTime>?): String? {
        // Elements whose conversion gives null are dropped before writing, so the stored array can
        // be shorter than the input.
        val value = list?.mapNotNull { date ->
            dateConverter.dateToTimestamp(date)
        }
        val type = Types.newParameterizedType(List::class.java, Long::class.javaObjectType)
        val adapter = moshi.adapter<List<Long>>(type)
        return adapter.toJson(value)
    }

}
