/*
 * Room converter that stores BigDecimal values as Double columns, so precision beyond a double is
 * lost.
 */
package ru.lorririx.cashback.source.db

import androidx.room.TypeConverter
import java.math.BigDecimal

class BigDecimalConverter {

    /**
     * valueOf uses the double's shortest decimal string, so 0.1 reads back as 0.1, not as its long
     * binary expansion.
     */
    @TypeConverter
    fun bigDecimalFromJson(value: Double): BigDecimal {
        return BigDecimal.valueOf(value)
    }

    @TypeConverter
    fun bigDecimalToJson(decimal: BigDecimal?): Double? {
        return decimal?.toDouble()
    }

}
