package l9

import i9.b
import i9.h0_2
import i9.h1_2

// Collects the flow and drops every value.
public suspend fun a_2<*>.a() {
    a(m9.f_2)
}

// Collects the flow in a new coroutine of the given scope.
public fun <T> a_2<T>.b(scope: h0_2): h1_2 {
    val upstream = this
    // Returns at once; collection runs in scope.b, not in the caller.
    return scope.b {
        upstream.a()
    }
}
