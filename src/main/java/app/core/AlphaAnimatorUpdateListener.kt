/*
 * Copies each animation frame's value, which must be a Float or the cast throws, into the view's
 * alpha.
 */
package app.core

import android.animation.ValueAnimator
import android.view.View

class AlphaAnimatorUpdateListener(private val view: View) :
        ValueAnimator.AnimatorUpdateListener {

        override fun onAnimationUpdate(animation: ValueAnimator) {
            view.alpha = animation.animatedValue as Float
        }
    }
