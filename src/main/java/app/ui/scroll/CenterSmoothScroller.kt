package app.ui.scroll

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {
    // Scrolls so that the child's center lines up with the center of the parent box.
    override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
        val containerCenter = (boxEnd - boxStart) / 2 + boxStart
        val childCenter = (viewEnd - viewStart) / 2 + viewStart
        // Box 0..1000 and child 100..300 give 500 - 200 = 300. snapPreference is ignored, so the
        // child always ends centered.
        return containerCenter - childCenter
    }
}
