package app.permission2

import io.reactivex.functions.BiFunction

// Permission can be requested when a rationale is due or it was never asked before
internal object GrantCombiner : BiFunction<Boolean, Boolean, Boolean> {
    /**
     * t1 = rationale due, t2 = asked before. (false, false) gives true; (false, true) gives false,
     * which leads to SETTINGS.
     */
    override fun apply(t1: Boolean, t2: Boolean) = t1 || !t2
}
