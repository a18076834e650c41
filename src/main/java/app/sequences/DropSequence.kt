/*
 * Skips values lazily: the iterator discards them on the first hasNext or next call and then
 * passes values through. Chained drops merge into one count. For example, drop(2) followed by
 * drop(3) reads the source once and skips 5.
 */
package app.sequences

/**
 * A sequence which returns the values from the underlying [sequence], except the first [count] ones.
 */
internal class DropSequence<T>(
    private val sequence: Sequence<T>,
    private val count: Int
) : DroppableSequence<T> {
    init {
        require(count >= 0) { "count must be non-negative, but was $count." }
    }

    override fun drop(n: Int): Sequence<T> {
        val newCount = count + n
        // If count plus n overflows to a negative number, the drop is stacked as a new layer
        // instead of being merged.
        return if (newCount < 0) DropSequence(this, n) else DropSequence(sequence, newCount)
    }

    override fun iterator(): Iterator<T> = object : Iterator<T> {
        private val iterator = sequence.iterator()
        private var remaining = count
        private fun dropRemaining() {
            // The loop stops early when the source ends, so dropping more than the source holds
            // gives an empty sequence.
            while (remaining > 0 && iterator.hasNext()) {
                iterator.next()
                remaining--
            }
        }
        override fun hasNext(): Boolean {
            dropRemaining()
            return iterator.hasNext()
        }
        override fun next(): T {
            dropRemaining()
            return iterator.next()
        }
    }
}
