package app.util

import android.util.Log
import androidx.annotation.MainThread
import androidx.lifecycle.n_2
import androidx.lifecycle.s_2
import androidx.lifecycle.t_2
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> : s_2<T>() {

    private val pending = AtomicBoolean(false)

    override fun h(owner: n_2, observer: t_2<in T>) {

        if (g()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")
        }

        // Deliver only values set since the last delivery
        super.h(owner, t_2<T> {
			// compareAndSet clears the flag on the first delivery, so each value reaches at most
			// one wrapped observer and is never replayed.
			t -> if (pending.compareAndSet(true, false)) {
				observer.a(t)
			}
        })
    }

    @MainThread
    override fun o(value: T?) {
        // The flag must be true before super.o runs, or the wrapper above would drop the value.
        pending.set(true)
        super.o(value)
    }

    /**
     * Used for cases where T is Void, to make calls cleaner.
     */
    @MainThread
	fun call() {
        o(null)
    }

    companion object {
        private const val TAG = "SingleLiveEvent"
    }
}
