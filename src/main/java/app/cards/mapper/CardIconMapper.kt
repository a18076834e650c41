/*
 * Picks a drawable for a card: the transport type is checked first, then the payment system, with
 * a fallback icon for anything unmatched.
 */
package app.cards.mapper

import ru.lorririx.volga.R
import ru.lorririx.volga.model.Card

class CardIconMapper {
    fun resolveCardIcon(card: Card) =
        when {
            card.type == "tk" -> R.drawable.ic_card_transport
            card.paymentSystem == "MASTERCARD" -> R.drawable.ic_card_master
            card.paymentSystem == "VISA" -> R.drawable.ic_card_visa
            card.paymentSystem in setOf("MIR", "\u041c\u0418\u0420") -> R.drawable.ic_card_mir
            else -> R.drawable.ic_card_unknown
        }
}
