/*
 * Lazily maps each source value through transformer as it is read. Each iterator call starts a new
 * iterator over the source.
 */
package app.sequences

internal class TransformingSequence<T, R>(private val sequence: Sequence<T>, private val transformer: (T) -> R) : Sequence<R> {
    override fun iterator() = object : Iterator<R> {
        private val iterator = sequence.iterator()
        override fun next() = transformer(iterator.next())
        override fun hasNext() = iterator.hasNext()
    }
}
