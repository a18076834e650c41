/*
 * Base for Moxy presenters that holds their Rx subscriptions and posts work to the main thread.
 * Subscriptions go into a shared container and are disposed when the presenter is destroyed,
 * before the onDestroyed hook runs.
 */
package ru.lorririx.cashback.ui

import android.os.Handler
import android.os.Looper
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import moxy.MvpPresenter
import moxy.MvpView

abstract class BasePresenter<V : MvpView> : MvpPresenter<V>() {

    private val disposables by lazy {
        CompositeDisposable()
    }

    private val handler by lazy {
        Handler(Looper.getMainLooper())
    }

    private var ready = false

    /**
     * onInit runs from the base constructor, so an override executes before any subclass property
     * initialisers.
     */
    init {
        onInit()
    }

    protected open fun onInit() {
    }

    protected fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    protected fun clear() {
        disposables.clear()
    }

    // Delays the runnable until one delayed run has happened; after that it runs at once.
    protected fun postDelayedOneTime(delay: Long = 200L, runnable: () -> Unit) {
        // ready is only set inside the delayed callback, so two calls within the first 200 ms each
        // schedule their own delayed run.
        if (!ready) {
            handler.postDelayed({
                ready = true
                runnable()
            }, delay)
        } else {
            runnable()
        }
    }

    protected fun post(runnable: () -> Unit) {
        handler.post {
            runnable()
        }
    }

    override fun onDestroy() {
        disposables.dispose()
        onDestroyed()
        super.onDestroy()
    }

    protected open fun onDestroyed() {
    }
}
