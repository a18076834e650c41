/*
 * Turns a Tariff into two preset rows, one for the cash price and one for the card price, each
 * titled from string resources.
 */
package app.tariff

import app.pass.preset.PassPresetViewData
import app.util.ResourceHelper
import ru.lorririx.volga.R
import ru.lorririx.volga.model.Tariff

class TariffMapper(private val rm: ResourceHelper) {

    fun mapTariffs(tariff: Tariff): List<PassPresetViewData> {
        val byCash = PassPresetViewData(
                title = rm.getString(R.string.tariff_by_cash_label),
                price = tariff.cashPrice
        )
        val byCard = PassPresetViewData(
                title = rm.getString(R.string.tariff_by_card_label),
                price = tariff.cardPrice
        )
        // The order is fixed: cash first, then card.
        return listOf(byCash, byCard)
    }

}
