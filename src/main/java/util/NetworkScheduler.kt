/*
 * Wraps one shared ThreadPoolExecutor as an RxJava Scheduler, so all work scheduled on it shares
 * the same threads.
 */
package util

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object NetworkScheduler {
    private val scheduler: Scheduler

    private val cpuCount = Runtime.getRuntime().availableProcessors()
    private val corePoolSize = cpuCount + 1
    /**
     * Example: with 4 CPUs the pool has 5 core and at most 9 threads. Extra threads start only
     * when the 128-slot queue is full, and idle extra threads end after 1 second.
     */
    private val maxPoolSize = 2 * cpuCount + 1

    private val networkExecutor = ThreadPoolExecutor(
        corePoolSize, maxPoolSize,
        1L, TimeUnit.SECONDS,
        LinkedBlockingQueue<Runnable>(128), ThreadFactory { newThread(it) })

    init {
        scheduler = Schedulers.from(networkExecutor)
    }

    fun getScheduler(): Scheduler = scheduler

    private fun newThread(r: Runnable): Thread {
        // Every thread gets the same name.
        return Thread(r, "WorkerThread")
    }

}
