/*
 * Produces T values and hands them to a b_2 collector.
 */
package l9

public interface a_2<out T> {

    public suspend fun a(collector: b_2<T>)

}
