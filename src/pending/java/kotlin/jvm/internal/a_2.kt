/*
 * Iterates an array in index order, throwing NoSuchElementException past the end.
 */
package kotlin.jvm.internal

/**
 * An iterator over an array.
 */
private class a_2<T>(array: Array<T>) : Iterator<T> {
    private var a = 0
    private val b = array
    override fun hasNext(): Boolean = a < b.size
    override fun next(): T {
        try {
            return b[a++]
        }
        catch (e: ArrayIndexOutOfBoundsException) {
            // a++ ran before the access failed, so this puts a back at b.size.
            a--
            throw NoSuchElementException(e.message)
        }
    }
}
