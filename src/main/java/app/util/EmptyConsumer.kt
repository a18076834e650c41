/*
 * Rx error consumer that only logs the throwable with its message.
 */
package app.util

import android.util.Log
import io.reactivex.functions.Consumer

class EmptyConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Log.e("EmptyConsumer", t.message, t)
    }
}
