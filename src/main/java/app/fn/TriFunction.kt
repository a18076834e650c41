/*
 * Three-argument function type that Kotlin lambdas can implement through SAM conversion.
 */
package app.fn

fun interface TriFunction<in P1, in P2, in P3, out R> : Function<R> {
    fun apply(p1: P1, p2: P2, p3: P3): R
}
