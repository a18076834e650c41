/*
 * Supplies an already-completed Completable each time it is called, for use with
 * Completable.defer.
 */
package app.data

import io.reactivex.Completable
import io.reactivex.CompletableSource
import java.util.concurrent.Callable

object EmptyCompletableCallable: Callable<CompletableSource>{
    override fun call(): CompletableSource {
        return Completable.complete()
    }
}
