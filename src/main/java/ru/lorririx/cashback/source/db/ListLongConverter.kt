/*
 * Stores a plain List of Long as a JSON array of numbers, with no date conversion despite the
 * method names. For example, [5, 7] is written as the text [5,7].
 */
package ru.lorririx.cashback.source.db

import androidx.room.TypeConverter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ListLongConverter {

    private val moshi = Moshi.Builder().build()

    @TypeConverter
    fun dateFromJson(json: String): List<Long> {
        val type = Types.newParameterizedType(List::class.java, Long::class.javaObjectType)
        val adapter = moshi.adapter<List<Long>>(type)
        // The text null parses to null, and orEmpty returns an empty list in its place.
        return adapter.fromJson(json).orEmpty()
    }

    @TypeConverter
    fun dateToJson(list: List<Long>?): String? {
        val type = Types.newParameterizedType(List::class.java, Long::class.javaObjectType)
        val adapter = moshi.adapter<List<Long>>(type)
        return adapter.toJson(list)
    }

}
