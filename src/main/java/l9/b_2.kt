/*
 * Accepts values of type T through the suspending method e.
 */
package l9

public interface b_2<in T> {

    public suspend fun e(value: T)

}
