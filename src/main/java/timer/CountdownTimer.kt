/*
 * Drives a java.util.Timer that runs a task every interval, either counting a duration down
 * through onTick and onFinish or calling a plain callback on every run. start and startInfinite
 * cancel any running timer first, then set the shared fields that the inner task reads. Callbacks
 * run on the Timer's background thread.
 */
package timer

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class CountdownTimer {

    companion object {

    }

    private var timer: Timer? = null
    private var task: TimerTask? = null
    private var callBack: TimerCallback? = null
    private var infinityCallBack: (() -> Unit)? = null
    private var duration: Long = 0L
    private var remainingMillis: Long = 0L
    private var infinite: Boolean = false

    private fun cancelTimers() {
        timer?.cancel()
        task?.cancel()
    }

    fun reset() {
        cancelTimers()
        timer = null
        task = null
        callBack = null
    }

    fun start(callBack: TimerCallback, duration: Long, timeUnit: TimeUnit, interval: Long = 1000L) {
        cancelTimers()
        infinite = false
        this.duration = duration
        this.callBack = callBack
        // For example, start(cb, 5, SECONDS) gives 5000 here.
        remainingMillis = timeUnit.toMillis(duration)
        timer = Timer()
        val countdownTask = CountdownTask(interval)
        task = countdownTask
        // The first run comes one interval after scheduling, not at once.
        timer?.schedule(countdownTask, interval, interval)
    }

    fun startInfinite(interval: Long = 1000L, infinityCallBack: () -> Unit) {
        cancelTimers()
        infinite = true
        this.infinityCallBack = infinityCallBack
        timer = Timer()
        val countdownTask = CountdownTask(interval)
        task = countdownTask
        timer?.schedule(countdownTask, interval, interval)
    }

    private inner class CountdownTask internal constructor(
        private val interval: Long
    ) : TimerTask() {
        override fun run() {
            if (infinite) {
                infinityCallBack?.invoke()
                return
            }
            // After reset clears callBack, any run still pending returns without counting.
            if (callBack == null) {
                return
            }
            remainingMillis -= interval
            // Finish fires only once the count drops below zero, so 5000 ms with a 1000 ms
            // interval gives onTick 4, 3, 2, 1, 0 and then onFinish on the sixth run.
            if (remainingMillis < 0L) {
                callBack?.onFinish()
                if (infinite) {
                    remainingMillis = duration
                } else {
                    // Stops further runs once the countdown has finished.
                    cancelTimers()
                }
            } else {
                // Integer division truncates, so 1500 ms reports 1.
                callBack?.onTick(remainingMillis / 1000)
            }
        }
    }

    interface TimerCallback {
        fun onTick(remaining: Long)
        fun onFinish()
    }
}
