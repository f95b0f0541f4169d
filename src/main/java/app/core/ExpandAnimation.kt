package app.core

import android.animation.Animator

/** An animation a map screen runs when its map expands to the full screen. */
fun interface ExpandAnimation {
    fun createAnimator(): Animator
}
