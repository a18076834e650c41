/*
 * Pairs a balance with its card list, so that combineLatest in BalancePresenter can deliver both
 * as one value.
 */
package app.main

import io.reactivex.functions.BiFunction
import ru.lorririx.volga.model.Balance
import ru.lorririx.volga.model.Card

object BalanceCardsCombiner :
        BiFunction<Balance, List<Card>, Pair<Balance, List<Card>>> {
    override fun apply(balance: Balance, cards: List<Card>): Pair<Balance, List<Card>> =
            balance to cards
}
