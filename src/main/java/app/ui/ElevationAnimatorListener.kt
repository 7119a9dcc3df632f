/*
 * Copies each animated float from a ValueAnimator onto the app bar's elevation, so its shadow
 * follows the animation frame by frame.
 */
package app.ui

import android.animation.ValueAnimator
import de.rensavio.android.ddd.activity.NewItemActivity

class ElevationAnimatorListener(private val activity: NewItemActivity) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val elevation = animation.animatedValue as Float
        activity.binding.appBar.elevation = elevation
    }
}
