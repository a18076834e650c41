/*
 * Callback that receives a Context through onContextAvailable.
 */
package app.ui.callbacks

import android.content.Context

public interface ContextCallback {
    public fun onContextAvailable(context: Context): Unit
}
