/*
 * Combines a_2 and b_2, adding d, a non-suspending Boolean call.
 */
package l9

interface f_2<T> : a_2<T>, b_2<T> {
    fun d(value: T): Boolean
}
