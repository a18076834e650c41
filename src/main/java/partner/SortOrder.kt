/*
 * Defines four sort orders, each pairing a label resource and an arrow icon with its own logic for
 * sorting partners and offers. The alphabetical orders compare partner titles or offer texts with
 * a Russian-locale Collator and get the descending order by swapping the operands. The percent
 * orders parse currentBonus as a float and treat null or unparsable values as 0.
 */
package partner

import ru.lorririx.cashback.R.string as ClientKey
import ru.lorririx.cashback.R.drawable as MarkerIcon
import java.text.Collator
import java.util.Locale
import ru.lorririx.cashback.domain.Partner

enum class SortOrder(val labelRes: Int, val iconRes: Int) {

    ALPHABET(ClientKey.sortAlphabet, MarkerIcon.arrowDown) {
        override fun sortPartners(partners: List<Partner>) = sortAlphabetically(partners)
        override fun sortOffers(offers: List<OfferViewData>): List<OfferViewData> =
            sortOffersAlphabet(offers)
    },

    /**
     * Shares its label with ALPHABET, so only the icon and the direction tell the two apart.
     */
    ALPHABET_DESC(ClientKey.sortAlphabet, MarkerIcon.arrowUp) {
        override fun sortPartners(partners: List<Partner>) = sortAlphabetically(partners, true)
        override fun sortOffers(offers: List<OfferViewData>): List<OfferViewData> =
            sortOffersAlphabet(offers, true)
    },

    PERCENT_DESC(ClientKey.sortPercentDesc, MarkerIcon.arrowDown) {
        // For example, "5.5" sorts ahead of "3", and a null or "n/a" bonus counts as 0 and lands
        // at the end.
        override fun sortPartners(partners: List<Partner>) =
            partners.sortedByDescending { it.currentBonus?.toFloatOrNull() ?: 0f }
        // The percent orders return the offer list exactly as it was passed in, unsorted.
        override fun sortOffers(offers: List<OfferViewData>) = offers
    },

    PERCENT(ClientKey.sortPercent, MarkerIcon.arrowUp) {
        override fun sortPartners(partners: List<Partner>) =
            partners.sortedBy { it.currentBonus?.toFloatOrNull() ?: 0f }
        override fun sortOffers(offers: List<OfferViewData>) = offers
    };

    abstract fun sortPartners(partners: List<Partner>): List<Partner>

    abstract fun sortOffers(offers: List<OfferViewData>): List<OfferViewData>

    protected fun sortAlphabetically(
            partners: List<Partner>,
            reverse: Boolean = false
    ) = sortByCollator(partners, reverse, { it.title.orEmpty() })

    protected fun sortOffersAlphabet(
            offers: List<OfferViewData>,
            reverse: Boolean = false
    ) = sortByCollator(offers, reverse, { it.offerInfo })

    private fun <T> sortByCollator(
            list: List<T>,
            reverse: Boolean,
            getter: (T) -> String
    ): List<T> {
        // A fresh Collator is fetched on every sort, so words follow Russian collation rather than
        // raw character codes. sortedWith is stable, so equal keys keep their input order.
        val collator = Collator.getInstance(Locale("ru", "RU"))
        return list.sortedWith(Comparator { o1, o2 ->
            compareByCollator(reverse, collator, getter, o1, o2)
        })
    }

    // Swapping the operands gives the reverse order
    private fun <T> compareByCollator(
            reverse: Boolean,
            collator: Collator,
            getter: (T) -> String,
            o1: T,
            o2: T
    ) = collator.compare(getter(if (reverse) o2 else o1), getter(if (reverse) o1 else o2))

    companion object {

        // Returns only the two alphabetical entries, as a new array on each call.
        fun alphabeticOrders() = arrayOf(ALPHABET, ALPHABET_DESC)
    }
}
