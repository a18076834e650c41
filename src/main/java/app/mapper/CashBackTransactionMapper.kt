/*
 * Converts a stored cashback transaction row into the domain model by copying each field onto a
 * new instance; list conversion comes from the inherited mapAll.
 */
package app.mapper

import ru.lorririx.cashback.domain.CashBackTransaction
import ru.lorririx.cashback.source.db.CashBackTransactionEntity

class CashBackTransactionMapper : EntityMapper<CashBackTransactionEntity, CashBackTransaction>() {

    override fun map(entity: CashBackTransactionEntity): CashBackTransaction {
        // Values are copied as is, and a field not listed here is not carried over.
        return CashBackTransaction().apply {
            id = entity.id
            place = entity.place
            dateOperation = entity.dateOperation
            amountEarn = entity.amountEarn
            amountSpend = entity.amountSpend
            type = entity.type
            state = entity.state
            amount = entity.amount
            extraAmount = entity.extraAmount
        }
    }
}
