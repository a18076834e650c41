package l9

import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

// Collects the flow and drops every value.
public suspend fun a_2<*>.a() {
    a(m9.f_2)
}

// Collects the flow in a new coroutine of the given scope.
public fun <T> a_2<T>.b(scope: CoroutineScope): Job {
    val upstream = this
    // Returns at once; collection runs in scope.b, not in the caller.
    return scope.launch {
        upstream.a()
    }
}
