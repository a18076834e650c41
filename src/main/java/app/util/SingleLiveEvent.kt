/*
 * LiveData that delivers each set value only once. setValue raises a pending flag, and the
 * wrapping observer clears it atomically before forwarding the value. With several observers, only
 * the first to run receives it.
 */
package app.util

import android.util.Log
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> : MutableLiveData<T>() {

    /**
     * True between a setValue and the first delivery of that value.
     */
    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {

        if (hasActiveObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")
        }

        // Deliver only values set since the last delivery
        super.observe(owner, Observer<T> {
			// compareAndSet means a value delivered again, for example on re-subscription, is
			// skipped once it has been consumed.
			t -> if (pending.compareAndSet(true, false)) {
				observer.onChanged(t)
			}
        })
    }

    @MainThread
    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }

    /**
     * Used for cases where T is Void, to make calls cleaner.
     */
    @MainThread
	fun call() {
        // Observers receive null as the value.
        setValue(null)
    }

    companion object {
        private const val TAG = "SingleLiveEvent"
    }
}
