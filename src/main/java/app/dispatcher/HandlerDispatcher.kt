/*
 * Coroutine dispatcher that posts each block to an Android Handler, so the work runs on that
 * Handler's Looper thread. A normal instance pairs with an immediate twin on the same handler, and
 * the two compare equal by handler identity.
 */
package app.dispatcher

import android.os.Handler
import android.os.Looper
import kotlin.coroutines.CoroutineContext

internal class HandlerDispatcher private constructor(

    private val handler: Handler,
    private val name: String?,
    private val isImmediate: Boolean

) : DispatcherBase() {

    constructor(handler: Handler, name: String? = null) : this(handler, name, false)

    /**
     * The immediate instance points to itself. A normal instance builds its immediate twin once at
     * construction, so immediate always returns that same object.
     */
    @Volatile
    private var _immediate: HandlerDispatcher? = if (isImmediate) this else null

    override val immediate: HandlerDispatcher = _immediate
        ?: HandlerDispatcher(handler, name, true).also { _immediate = it }

    override fun dispatch(context: CoroutineContext, block: Runnable): Unit {
        handler.post(block)
    }

    override fun isDispatchNeeded(context: CoroutineContext): Boolean {
        // The immediate twin runs the block inline when the caller's thread already owns the
        // handler's Looper; a normal instance always posts.
        return !isImmediate || Looper.myLooper() != handler.getLooper();
    }

    override fun equals(other: Any?): Boolean = other is HandlerDispatcher && other.handler === handler

    override fun hashCode() = System.identityHashCode(handler)

    @OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
    override fun toString(): String {
        // Falls back to the name or the handler's text, with an .immediate suffix.
        return toStringInternalImpl()
            ?: (name ?: handler.toString()).let { if (isImmediate) "$it.immediate" else it }
    }
}
