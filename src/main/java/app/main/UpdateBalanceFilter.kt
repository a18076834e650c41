/*
 * Passes only UpdateBalanceEvent push events, which trigger BalancePresenter's full refresh.
 */
package app.main

import io.reactivex.functions.Predicate
import ru.lorririx.volga.model.PushEvent

object UpdateBalanceFilter : Predicate<PushEvent> {
    override fun test(it: PushEvent) = it is PushEvent.UpdateBalanceEvent
}
