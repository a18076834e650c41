package animation

import android.animation.Animator
import android.view.View

/**
 * Builds the animators that play on a view, e.g. when a list row appears.
 */
interface AnimatorCreator {
    fun createAnimators(view: View): Array<Animator>
}
