/*
 * Takes two operations through the whole path to the screen. Moshi with the module's adapters
 * parses the JSON into entities, CashBackTransactionMapper converts them, and
 * CashBackTransactionAdapter binds each one into a row view. AndroidThreeTen is initialised before
 * anything touches ThreeTen types.
 */
package app.mapper

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.cashback.di.CashBackTransactionAdapter
import com.jakewharton.threetenabp.AndroidThreeTen
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.threeten.bp.LocalDateTime
import ru.lorririx.cashback.R
import ru.lorririx.cashback.source.db.CashBackTransactionEntity
import ru.lorririx.cashback.source.remote.BigDecimalAdapter
import ru.lorririx.cashback.source.remote.DateAdapter
import ru.lorririx.cashback.source.remote.DateTimeAdapter

/** The history's operations: from the backend's JSON to the rows the passenger reads. */
@RunWith(RobolectricTestRunner::class)
class CashBackTransactionMapperTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun operationsKeepTheirAmountsDatesAndStateAndCancelledOnesAreMarked() {
        AndroidThreeTen.init(app)
        // The amounts are compared as text below, so the two-decimal form, such as 26.60, must
        // survive both parsing and mapping.
        val json = """[
            {"id": 3, "amount": "400.00", "amountEarn": "26.60", "amountSpend": "20.00", "dateOperation": "2026-12-14T18:05:00",
             "extraAmount": "0.00", "place": "Аптека «Здоровье»", "state": "done", "type": "spend"},
            {"id": 2, "amount": "200.00", "amountEarn": "10.00", "amountSpend": "0.00", "dateOperation": "2026-12-13T09:30:00",
             "extraAmount": "0.00", "place": "Кофейня «Волна»", "state": "cancel", "type": "earn"}]"""
        // the module's own JSON adapters, as its network module sets them
        val moshi = Moshi.Builder().add(DateTimeAdapter()).add(DateAdapter()).add(BigDecimalAdapter()).build()
        // Types.newParameterizedType gives Moshi the full List of entities type, which a plain
        // class literal would lose to erasure.
        val entities = moshi.adapter<List<CashBackTransactionEntity>>(
            Types.newParameterizedType(List::class.java, CashBackTransactionEntity::class.java)).fromJson(json)!!
        val ops = CashBackTransactionMapper().mapAll(entities)
        // The mapper keeps the JSON order, 3 and then 2.
        assertEquals(listOf(3L, 2L), ops.map { it.id })
        assertEquals(LocalDateTime.of(2026, 12, 14, 18, 5), ops[0].dateOperation)
        assertEquals(listOf("26.60" to "20.00", "10.00" to "0.00"), ops.map { it.amountEarn to it.amountSpend })

        val adapter = CashBackTransactionAdapter()
        adapter.setTransactions(ops)
        // Each row is created and bound through the adapter's public methods, with a bare
        // FrameLayout as parent, so no RecyclerView is needed.
        val rows = (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(FrameLayout(app), 0).also { adapter.bindViewHolder(it, i) }.itemView
        }
        // Returns the text only when the view is VISIBLE, so null means the field is hidden.
        fun shown(row: View, id: Int) = row.findViewById<TextView>(id).takeIf { it.visibility == View.VISIBLE }?.text?.toString()
        // A finished operation shows earned with a plus sign and spent with a minus sign (not an
        // ASCII hyphen), and no cancellation label.
        assertEquals(listOf("+26.60", "−20.00", null), listOf(R.id.earn, R.id.spend, R.id.cancel_operation).map { shown(rows[0], it) })
        // The row shows the day, the month name, the year and the time of the parsed date.
        assertEquals("14 декабря 2026 18:05", shown(rows[0], R.id.date))
        // a cancelled operation: marked, nothing spent shown
        assertEquals(listOf("+10.00", null), listOf(R.id.earn, R.id.spend).map { shown(rows[1], it) })
        // The cancelled operation shows the cancellation label, its earned amount, and no spent
        // amount.
        assertEquals(app.getString(R.string.cash_back_operation_canceled), shown(rows[1], R.id.cancel_operation))
    }
}
