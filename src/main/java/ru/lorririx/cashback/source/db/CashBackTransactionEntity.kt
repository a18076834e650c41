/*
 * Describes one row of the cash_back_transaction table and is also the element type that the Api
 * returns for transactions. Amounts are kept as nullable strings, not numbers. The operation date
 * is converted by DateTimeConverter and stored as epoch millis in the date column.
 */
package ru.lorririx.cashback.source.db

import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import org.threeten.bp.LocalDateTime

@Entity(tableName = "cash_back_transaction")
class CashBackTransactionEntity {

    /**
     * autoGenerate means an id of 0 is treated as unset, so Room assigns a new key on insert.
     */
    @NonNull
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

    @Nullable
    @ColumnInfo(name = "amount")
    var amount: String? = null

    @Nullable
    @ColumnInfo(name = "amount_earn")
    var amountEarn: String? = null

    @Nullable
    @ColumnInfo(name = "amount_spend")
    var amountSpend: String? = null

    /**
     * The property is dateOperation but the column is named date; it is stored as a Long.
     */
    @Nullable
    @ColumnInfo(name = "date")
    var dateOperation: LocalDateTime? = null

    @Nullable
    @ColumnInfo(name = "extra_amount")
    var extraAmount: String? = null

    @Nullable
    @ColumnInfo(name = "place")
    var place: String? = null

    @Nullable
    @ColumnInfo(name = "state")
    var state: String? = null

    @Nullable
    @ColumnInfo(name = "type")
    var type: String? = null

}
