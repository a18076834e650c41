/*
 * Moshi adapter that maps JSON numbers read as Double to BigDecimal and back, and passes nulls
 * through unchanged.
 */
package ru.lorririx.cashback.source.remote

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.math.BigDecimal

class BigDecimalAdapter {

    @FromJson
    fun fromJson(d: Double?): BigDecimal? {
        // valueOf uses the double's string form, so 0.1 stays exactly 0.1.
        return d?.let { BigDecimal.valueOf(it) }
    }

    @ToJson
    fun toJson(decimal: BigDecimal?): Double? {
        return decimal?.toDouble()
    }
}
