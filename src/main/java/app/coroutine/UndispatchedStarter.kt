/*
 * Runs a receiver lambda at once on the calling thread, without dispatching, with the completion's
 * thread context installed for that first stretch. A thrown exception, or a value returned without
 * suspending, goes to the probed continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

fun <R, T> startUndispatched(
    block: suspend R.() -> T,
    receiver: R,
    completion: Continuation<T>
) {
    val cont = probeCoroutineCreated(completion)
    @Suppress("UNCHECKED_CAST", "USELESS_CAST")
    val result = try {
        val context = completion.context
        val value = updateThreadContext(context, null)
        try {
            block.startCoroutineUninterceptedOrReturn(receiver, cont)
        } finally {
            // The finally block puts back the caller's thread context even when the block throws.
            restoreThreadContext(context, value)
        }
    } catch (e: Throwable) {
        cont.resumeWithException(e)
        return
    }
    if (result !== COROUTINE_SUSPENDED) {
        // When the block suspended, nothing is resumed here, because the coroutine completes later
        // by itself.
        cont.resume(result as T)
    }
}
