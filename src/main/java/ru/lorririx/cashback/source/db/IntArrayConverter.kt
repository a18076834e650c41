/*
 * Stores an IntArray as a JSON array, building the Moshi adapter anew on each call.
 */
package ru.lorririx.cashback.source.db

import androidx.room.TypeConverter
import com.squareup.moshi.Moshi

class IntArrayConverter {

    private val moshi = Moshi.Builder().build()

    @TypeConverter
    fun intArrayFromJson(json: String): IntArray {
        val adapter = moshi.adapter(IntArray::class.java)
        // The stored text null parses to null, so a null array written earlier comes back as
        // IntArray(0).
        return adapter.fromJson(json) ?: IntArray(0)
    }

    @TypeConverter
    fun intArrayToJson(entry: IntArray?): String? {
        val adapter = moshi.adapter(IntArray::class.java)
        return adapter.toJson(entry)
    }

}
