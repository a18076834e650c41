/*
 * Stores a List of String as a JSON array, so ["a","b"] is written as that exact text. toJson is
 * declared non-null: a null list is written as the text null.
 */
package ru.lorririx.cashback.source.db

import androidx.room.TypeConverter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ListConverter {

    private val moshi: Moshi = Moshi.Builder().build()

    @TypeConverter
    fun fromJson(json: String): List<String> {
        val type = Types.newParameterizedType(List::class.java, String::class.java)
        val adapter = moshi.adapter<List<String>>(type)
        // Reading the text null gives null, which orEmpty turns into an empty list.
        return adapter.fromJson(json).orEmpty()
    }

    @TypeConverter
    fun toJson(list: List<String>?): String {
        val type = Types.newParameterizedType(List::class.java, String::class.java)
        val adapter = moshi.adapter<List<String>>(type)
        return adapter.toJson(list)
    }

}
