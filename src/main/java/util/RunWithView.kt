package util

import android.app.Activity

/**
 * Runs the block only while the activity still has its views: skipped once it is finishing or
 * destroyed, e.g. when a callback arrives after the screen was closed.
 */
inline fun Activity.runWithView(block: () -> Unit) {
    if (!isFinishing && !isDestroyed) {
        block()
    }
}
