/*
 * Turns a Card into the replenish screen's view data, handing the icon to CardIconMapper and each
 * pass row to CardPassMapper. The purse row and the cash button appear only for "tk" cards.
 */
package app.cards.mapper

import kotlin.math.max

import app.util.ResourceHelper
import app.util.ViewUtils.toPriceSpan as formatBalance

import viewdata.AmountViewData
import viewdata.CardViewData
import viewdata.ReplenishViewData
import viewdata.TitleViewData

import ru.lorririx.volga.R
import ru.lorririx.volga.model.Card
import ru.lorririx.volga.model.CardPass

class CardInfoMapper(
    private val resources: ResourceHelper
) {
    private val iconMapper = CardIconMapper()
    private val passMapper = CardPassMapper(resources)

    fun mapCard(card: Card): ReplenishViewData {
        return ReplenishViewData(
            titleData = buildCardInfo(card),
            cardViewData = CardViewData(card.inBlackList, card.isSocial),
            cashAmount = buildPurse(card),
            passAmounts = buildPassItems(card.passes),
            showCashBtn = card.type == "tk",
            showPassBtn = isCardPassesEnabled(card)
        )
    }

    /**
     * Non-transport cards get no purse row, so cashAmount is null for them.
     */
    private fun buildPurse(card: Card) =
        if (card.type == "tk")
            AmountViewData(
                title = resources.getString(R.string.purse),
                amount = formatBalance(card.balance)
            )
        else null

    /**
     * Passes are ordered by id, so rows keep a stable order whatever order the card lists them in.
     */
    private fun buildPassItems(list: List<CardPass>) =
        list.sortedBy { it.id }
            .map { passMapper.toPassItem(it) }

    /**
     * Blacklisted cards never show the pass button; otherwise a boolean resource decides.
     */
    private fun isCardPassesEnabled(card: Card) =
        !card.inBlackList
                && resources.getBoolean(R.bool.card_passes_enable)

    private fun buildCardInfo(card: Card): TitleViewData {
        val title = if (card.type == "tk")
            R.string.transport_card
        else
            R.string.bank_card

        // Keeps at most the last four characters of pan: a length of 16 gives start 12, and a
        // two-character pan gives start max(0, -2) = 0, so the whole string.
        val numbersEndIndex = card.pan.length
        val numbersStartIndex = max(0, numbersEndIndex - 4)

        return TitleViewData(title, iconMapper.resolveCardIcon(card), card.pan.substring(numbersStartIndex, numbersEndIndex))
    }

}
