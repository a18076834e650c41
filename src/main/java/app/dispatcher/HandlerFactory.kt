/*
 * Builds Android Handlers for a Looper, choosing asynchronous handlers, whose messages are not
 * held back by sync barriers, where the platform allows it.
 */
package app.dispatcher

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object HandlerFactory {

    init {
        runCatching {
            HandlerDispatcher(createHandler(Looper.getMainLooper(), true))
        }
    }

    @Volatile
    private var choreographer: Choreographer? = null

    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler {
        // Before API 16 the async flag is ignored, and a plain handler is returned whenever async
        // is false.
        if (!async || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return Handler(looper)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // API 28 and up expose the public static createAsync factory, which is reached here
            // through reflection.
            return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        }
        return try {
            Handler::class.java
                .getDeclaredConstructor(
                    Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType
                )
                .newInstance(looper, null, true)
        } catch (e: NoSuchMethodException) {
            // Hidden constructor absent. Fall back to non-async constructor.
            Handler(looper)
        }
    }
}
