/*
 * Stores a List of LocalDate as a JSON array of strings, each element formatted by DateConverter.
 * Moshi's list adapter is null-safe, so a null list is written as the text null. That text reads
 * back as an empty list, not as null. Elements that fail to convert are dropped, so the list read
 * back can be shorter than the list written.
 */
package ru.lorririx.cashback.source.db

import androidx.room.TypeConverter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.threeten.bp.LocalDate

class DateListConverter {

    private val moshi: Moshi = Moshi.Builder().build()

    private val dateConverter = DateConverter()

    @TypeConverter
    fun fromDate(list: List<LocalDate>?): String? {
        // mapNotNull drops any date whose formatting yields null, instead of writing a null
        // element.
        val value = list?.mapNotNull { dateConverter.fromDate(it) }
        val type = Types.newParameterizedType(List::class.java, String::class.java)
        val adapter = moshi.adapter<List<String>>(type)
        return adapter.toJson(value)
    }

    @TypeConverter
    fun toDate(json: String): List<LocalDate?> {
        val type = Types.newParameterizedType(List::class.java, String::class.java)
        val adapter = moshi.adapter<List<String>>(type)
        // A stored null gives a null list, which orEmpty turns into an empty list; dates that
        // cannot be parsed are skipped.
        return adapter.fromJson(json).orEmpty()
            .mapNotNull {
                dateConverter.toDate(it)
            }
    }

}
