/*
 * Wraps a sequence so its iterator can be taken only once. The atomic swap to null makes any later
 * call fail, even across threads.
 */
package app.sequences

import java.util.concurrent.atomic.AtomicReference

internal class ConsumeOnceSequence<T>(sequence: Sequence<T>) : Sequence<T> {

    private val sequenceRef = AtomicReference(sequence)

    override fun iterator(): Iterator<T> {
        val sequence = sequenceRef.getAndSet(null) ?: error("This sequence can be consumed only once.")
        return sequence.iterator()
    }
}
