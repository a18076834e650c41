package app.util

import android.util.Log
import io.reactivex.functions.Consumer

/**
 * An onError that only logs: the error goes no further.
 */
class LogErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Log.e("LogErrorConsumer", t.message, t)
    }
}
