/*
 * Builds one 300 ms linear animation raising a view's alpha from the constructor's start value (0
 * by default) to fully opaque, returned as a one-element array.
 */
package animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator

class FadeInAnimator(private val alpha: Float = 0.0F) : AnimatorCreator {

    override fun createAnimators(view: View): Array<Animator> {
        val animator = ObjectAnimator
            .ofFloat(view, "alpha", alpha, 1.0f)
            .apply {
                duration = 300
                interpolator = LinearInterpolator()
            }
        return arrayOf(animator)
    }

    companion object
}
