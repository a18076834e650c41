/*
 * Maps each Card to a CardViewData for display: the last four characters of the number, an icon
 * from CardIconMapper, a cash amount and a pass summary from PassSummary. The blacklist flag both
 * marks the card blocked and hides the buy prompt.
 */
package balance

import android.text.Spanned
import android.text.SpannedString
import app.cards.mapper.CardIconMapper
import app.util.ResourceHelper
import app.util.ViewUtils
import balance2.CardViewData
import javax.inject.Inject
import ru.lorririx.volga.R
import ru.lorririx.volga.model.Card
import ru.lorririx.volga.model.CardPass

class CardMapper @Inject constructor(
    private val resources: ResourceHelper
) {

    private val balanceFormatter = CardIconMapper()
    private val passSummary = PassSummary(resources)

    private fun cardBalanceText(card: Card): Spanned? {
        // Only cards of type "tk" show a cash amount; all others get null.
        return if (card.type == "tk") ViewUtils.formatAmount(card.balance) else null
    }

    private fun passesText(card: Card): Spanned {
        val blocked = card.inBlackList
        val passes: List<CardPass> = card.passes
        val addFunds = if (!blocked && resources.getBoolean(R.bool.card_passes_enable)) {
            resources.getString(R.string.buy)
        } else ""
        // When PassSummary returns null, as it does for an empty pass list, the buy text or an
        // empty text takes its place.
        return passSummary.summarizePasses(passes) ?: SpannedString(addFunds)
    }

    fun mapCards(cards: List<Card>): List<CardViewData> = cards.map { mapCard(it) }

    fun mapCard(card: Card): CardViewData = CardViewData(
        id = card.id,
        number = card.pan.run { substring(Math.max(0, length - 4)) },
        iconRes = balanceFormatter.resolveCardIcon(card),
        cashAmountSpan = cardBalanceText(card),
        passAmountSpan = passesText(card),
        isBlocked = card.inBlackList
    )
}
