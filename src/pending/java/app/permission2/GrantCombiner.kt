package app.permission2

import l7.c_2

// Permission can be requested when a rationale is due or it was never asked before
internal object GrantCombiner : c_2<Boolean, Boolean, Boolean> {
    /**
     * t1 = rationale due, t2 = asked before. (false, false) gives true; (false, true) gives false,
     * which leads to SETTINGS.
     */
    override fun apply(t1: Boolean, t2: Boolean) = t1 || !t2
}
