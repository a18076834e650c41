/*
 * Converts card operations into list rows, one per operation in input order. The amount is
 * formatted, while title, receipt URL and time pass through unchanged.
 */
package app.cards.mapper

import app.util.ViewUtils.formatAmount

import viewdata.OperationViewData

import ru.lorririx.volga.model.CardOperation

class CardOperationMapper {

    fun toOperationItem(op: CardOperation): OperationViewData {
        return OperationViewData(
            op.title,
            formatAmount(op.amount),
            op.fiscalDataURL,
            op.time
        )
    }

    fun toOperationItems(operations: List<CardOperation>): List<OperationViewData> {
        return operations.map { toOperationItem(it) }
    }

}
