/*
 * Passes emitted values straight to the wrapped collector, and collectOnSubscription runs the
 * subscription action against a SafeCollector built over that collector and the caller's coroutine
 * context.
 */
package flow

import collectors.SafeCollector
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.FlowCollector

class SharedFlowCollector<T>(
    private val delegate: FlowCollector<T>,
    private val onSubscription: suspend (FlowCollector<T>) -> Unit
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        delegate.emit(value)
    }

    suspend fun collectOnSubscription() {
        val collector = SafeCollector(delegate, coroutineContext)
        try {
            onSubscription(collector)
        } finally {
            // Sits in finally so it runs even if the subscription action throws.
            collector.releaseIntercepted()
        }
        // Nested subscribed collectors run their own subscription actions as well
        if (delegate is SharedFlowCollector<*>) {
            delegate.collectOnSubscription()
        }
    }
}
