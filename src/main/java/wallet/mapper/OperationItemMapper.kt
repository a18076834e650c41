/*
 * Maps wallet operations to list view data. It picks the title and price text by two tests:
 * whether the operation's wallet category is a pass and whether its type is 1.
 */
package wallet.mapper

import android.text.TextUtils
import android.util.Patterns
import app.util.ResourceHelper
import app.util.ViewUtils
import ru.lorririx.volga.R
import ru.lorririx.volga.model.Operation
import ru.lorririx.volga.model.WalletType
import viewdata.OperationViewData

class OperationItemMapper constructor(private val resourceManager: ResourceHelper) {

    fun toItem(operation: Operation): OperationViewData {
        var name: String
        var receipt: String? = null
        val price: CharSequence
        val date = operation.date
        // The receipt link is kept only when the whole receiptUrl matches the platform web URL
        // pattern; otherwise it stays null.
        if (Patterns.WEB_URL
                .matcher(operation.receiptUrl)
                .matches()) {
            receipt = operation.receiptUrl
        }

        if (WalletType.isPass(operation.walletCategoryId)) {
            // For pass wallets, type 1 shows the operation's own name and price; other types show
            // the ride label with a pass text instead of an amount.
            if (operation.type == 1) {
                name = operation.name
                price = ViewUtils.toPriceBoldSpan(operation.price)
            } else {
                name = resourceManager.getString(R.string.operation_ride)
                price = resourceManager.getString(R.string.operation_ride_pass)
            }
        } else {
            // Outside passes, type 1 prefixes the amount with a plus sign.
            if (operation.type == 1) {
                name = resourceManager.getString(R.string.operation_deposit_cash)
                price = TextUtils.concat("+", ViewUtils.toPriceBoldSpan(operation.amount))
            } else {
                name = resourceManager.getString(R.string.operation_ride)
                price = ViewUtils.toPriceBoldSpan(operation.amount)
            }
        }
        return OperationViewData(name, price, receipt, date)
    }

    fun toItems(models: List<Operation>): List<OperationViewData> {
        return models.map {
            toItem(it)
        }
    }
}
