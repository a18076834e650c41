/*
 * Starts coroutines through their interceptor in cancellable mode, so a throwable raised while
 * starting goes to a continuation instead of the caller. startCancellableUnit resumes a
 * continuation that already exists, while startCancellable first builds the coroutine from a
 * receiver lambda and can pass a cancellation callback on.
 */
@file:OptIn(InternalCoroutinesApi::class)

package app.coroutine

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

// Utilities for cancellable coroutine launch.

fun startCancellableUnit(completion: Continuation<Unit>, receiver: Continuation<*>) {
    try {
        completion.intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (throwable: Throwable) {
        // A failure while resuming completion is reported to receiver, not to completion itself.
        receiver.resumeWith(Result.failure(throwable))
    }
}

fun <R, T> startCancellable(
    block: suspend R.() -> T,
    receiver: R,
    completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) {
    try {
        block.createCoroutineUnintercepted(receiver, completion).intercepted()
            .resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (throwable: Throwable) {
        completion.resumeWithException(throwable)
    }
}
