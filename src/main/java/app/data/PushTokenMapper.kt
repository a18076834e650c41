/*
 * Turns each Unit the send emits into a Completable that finishes at once.
 */
package app.data

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

object PushTokenMapper: Function<Unit, CompletableSource> {
    override fun apply(t: Unit) = Completable.defer(EmptyCompletableCallable)
}
