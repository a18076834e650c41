/*
 * Stores a List of Int as a JSON array of numbers, so [1, 2] becomes the text [1,2]. The element
 * type passed to Moshi is java.lang.Integer because generic type arguments cannot be primitive.
 */
package ru.lorririx.cashback.source.db

import androidx.room.TypeConverter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ListIntConverter {

    private val moshi: Moshi = Moshi.Builder().build()

    @TypeConverter
    fun fromJson(json: String): List<Int> {
        val type = Types.newParameterizedType(List::class.java, Int::class.javaObjectType)
        val adapter = moshi.adapter<List<Int>>(type)
        // A stored null comes back as an empty list, not null.
        return adapter.fromJson(json).orEmpty()
    }

    @TypeConverter
    fun toJson(list: List<Int>?): String? {
        val type = Types.newParameterizedType(List::class.java, Int::class.javaObjectType)
        val adapter = moshi.adapter<List<Int>>(type)
        return adapter.toJson(list)
    }

}
