package app.util

import android.view.View

/**
 * An unavailable view stays on screen but takes no taps.
 */
fun View.setAvailable(available: Boolean) {
    isEnabled = available
}
