package app.sequences

/**
 * Sequences that may contain drop operation itself
 */

interface DroppableSequence<out T> : Sequence<T> {

    /**
     * Drop operation specific implementation of this sequence
     *
     * @return specific sequence
     */
    fun drop(n: Int): Sequence<T>
}
