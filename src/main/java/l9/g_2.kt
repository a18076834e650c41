/*
 * Extends f_2 with a readable current value and compareAndSet.
 */
package l9

public interface g_2<T> : a_2<T>, f_2<T> {
    val value: T

    public fun compareAndSet(expect: T, update: T): Boolean
}
