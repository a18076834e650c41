/*
 * Derives a card's icon resource from its lowercased type, and its last four digits from its
 * number, both read from the wallet's meta.
 */
package balance

import java.util.Locale
import ru.lorririx.volga.R
import ru.lorririx.volga.model.Wallet

class CardInfo {

    fun cardIconRes(wallet: Wallet): Int {
        return when(wallet.meta?.cardType?.lowercase(Locale.US)) {
            "mastercard", "master" -> R.drawable.ic_card_master
            "visa" -> R.drawable.ic_card_visa
            "mir" -> R.drawable.ic_card_mir
            else -> R.drawable.ic_card_unknown
        }
    }

    fun cardLast4(wallet: Wallet): String? {
        val cardPan = wallet.meta?.cardPan
        // A 16-digit number gives start 12 and so its last four digits; a number of four or fewer
        // characters is returned whole.
        val start = (cardPan?.length ?: 0).run { Math.max(0, this - 4) }
        return wallet.meta?.cardPan?.run { substring(start) }
    }
}
