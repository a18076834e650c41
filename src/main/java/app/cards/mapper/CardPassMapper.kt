/*
 * Builds one amount row for a pass through WalletItemMapper; the class and method are open so
 * subclasses can replace the row.
 */
package app.cards.mapper

import app.util.ResourceHelper

import viewdata.AmountViewData

import wallet.mapper.WalletItemMapper

import ru.lorririx.volga.model.CardPass

open class CardPassMapper(private val resources: ResourceHelper) {

    open fun toPassItem(cardPass: CardPass): AmountViewData {
        return WalletItemMapper.create(resources, cardPass.name, cardPass.rides, cardPass.days, cardPass.startDate)
    }

}
