/*
 * Turns an iterator into a single-use sequence, and marks sequences as single-use without wrapping
 * them twice.
 */
package app.sequences

internal fun <T> Iterator<T>.asSequence(): Sequence<T> = Sequence{ this }.constrainOnce()

internal fun <T> Sequence<T>.constrainOnce(): Sequence<T> {
    return when (this) {
        is ConsumeOnceSequence<*> -> this
        else -> ConsumeOnceSequence(this)
    }
}
