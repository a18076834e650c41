/*
 * A repeatWhen handler that ignores completion signals and ticks every
 * CARDS_UPDATE_INITIAL_TIMEOUT_MINUTES minutes, resubscribing the source on each tick.
 */
package app.main

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

object RepeatEveryFiveMinutes :
        Function<Observable<Any>, ObservableSource<*>> {
    override fun apply(completions: Observable<Any>) =
            Observable.timer(BalancePresenter.CARDS_UPDATE_INITIAL_TIMEOUT_MINUTES, TimeUnit.MINUTES).repeat()
}
