/*
 * Gives the sign of a Long: signum(-5) is -1 and signum(0) is 0.
 */
package app.util2

internal class LongMath {
    public companion object {
        @JvmStatic
        public fun signum(l: Long): Int {
            return if (l < 0L) -1 else if (l > 0L) 1 else 0
        }
    }
}
