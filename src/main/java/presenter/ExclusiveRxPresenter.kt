/*
 * Presenter base that lets only one stream at a time run through its execute methods, with
 * Completables and Observables sharing the same idle flag. Each execute call checks the flag, then
 * composes the stream with hooks that clear the flag on subscribe and set it again on dispose or
 * terminate. It then tracks the subscription in a composite disposable that onDestroy clears. The
 * other lifecycle callbacks do nothing.
 */
package presenter

import android.os.Bundle
import io.reactivex.Completable
import io.reactivex.CompletableTransformer
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions

abstract class ExclusiveRxPresenter : PresenterLifecycle {

    /**
     * Holds every subscription started here; clear disposes them and leaves the container usable
     * for new ones.
     */
    private val disposables = CompositeDisposable()

    // Only one exclusive stream may run at a time; a new one is ignored while this is false
    private var idle = true

    private fun exclusiveCompletableTransformer(): CompletableTransformer =
        CompletableTransformer { it.applyCompletableExclusive() }

    private fun <T : Any> exclusiveTransformer(): ObservableTransformer<T, T> =
        ObservableTransformer { it.applyExclusive() }

    /**
     * doOnDispose and doOnTerminate cover both ways a stream ends, so idle becomes true again
     * whether the stream is cancelled early or completes or fails.
     */
    private fun Completable.applyCompletableExclusive(): Completable = this
        .doOnSubscribe { lockOnCompletableSubscribe(it) }
        .doOnDispose { unlockOnCompletableDispose() }
        .doOnTerminate { unlockOnCompletableTerminate() }

    private fun <T : Any> Observable<T>.applyExclusive(): Observable<T> = this
        .doOnSubscribe { lockOnSubscribe(it) }
        .doOnDispose { unlockOnDispose() }
        .doOnTerminate { unlockOnTerminate() }

    private fun lockOnCompletableSubscribe(it: Disposable?) {
        idle = false
    }

    private fun unlockOnCompletableDispose() {
        idle = true
    }

    private fun unlockOnCompletableTerminate() {
        idle = true
    }

    private fun lockOnSubscribe(it: Disposable?) {
        idle = false
    }

    private fun unlockOnDispose() {
        idle = true
    }

    private fun unlockOnTerminate() {
        idle = true
    }

    override fun onCreate(savedInstanceState: Bundle?) = Unit

    override fun onStart() = Unit

    override fun onResume() = Unit

    override fun onSaveState(outState: Bundle?) = Unit

    /**
     * Disposing an unfinished exclusive stream fires its doOnDispose hook, so idle is true again
     * afterwards.
     */
    override fun onDestroy() {
        clearDisposables()
    }

    protected fun executeCompletable(
        completable: Completable,
        onComplete: Action,
        onError: Consumer<Throwable>
    ) {
        // While another exclusive stream runs, the call is dropped silently: nothing subscribes
        // and neither callback is invoked.
        if (idle) {
            val disposable = completable
                .compose(exclusiveCompletableTransformer())
                .subscribe(onComplete, onError)
            addDisposable(disposable)
        }
    }

    /**
     * By default onNext and onComplete do nothing, and errors go to RxJava's ON_ERROR_MISSING
     * consumer, which passes them to RxJavaPlugins as OnErrorNotImplementedException.
     */
    protected fun <T : Any> executeExclusively(
        observable: Observable<T>,
        onNext: Consumer<T> = Functions.emptyConsumer(),
        onError: Consumer<Throwable> = Functions.ON_ERROR_MISSING,
        onComplete: Action = Functions.EMPTY_ACTION
    ) {
        // The same idle check as for Completables, so an Observable is also ignored while a
        // Completable is running.
        if (idle) {
            val disposable = observable
                .compose(exclusiveTransformer())
                .subscribe(onNext, onError, onComplete)
            addDisposable(disposable)
        }
    }

    /**
     * Subscriptions added here are disposed on destroy but never touch the idle flag.
     */
    protected fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    /**
     * After clearing, the presenter can still start and track new subscriptions.
     */
    protected fun clearDisposables() = disposables.clear()
}
