package app.core.ui

import android.animation.AnimatorSet
import app.core.ExpandAnimation

/**
 * Expands a map to the whole screen and restores it: expanding runs the collapse animations (the
 * controls above and beside the map move out of the way), restoring runs the restore animations.
 * Gestures on the map and changes of the state are told to the listeners.
 */
class MapExpandController {

    /** Hears the gestures on the map: 1 when a finger goes down, 2 for each move by (x, y). */
    fun interface GestureListener {
        fun onMapGesture(gestureType: Int, x: Float, y: Float)
    }

    /** Hears the state of the map: [STATE_RESTORED] or [STATE_EXPANDED]. */
    fun interface StateListener {
        fun onMinimizeStateChanged(state: Int)
    }

    companion object {
        const val STATE_RESTORED = 1
        const val STATE_EXPANDED = 2
    }

    @JvmField
    var state = STATE_RESTORED

    /** While false the map keeps its size. */
    @JvmField
    var enabled = true

    @JvmField
    val collapseAnimations = ArrayList<ExpandAnimation>()

    @JvmField
    val restoreAnimations = ArrayList<ExpandAnimation>()

    @JvmField
    val gestureListeners = ArrayList<GestureListener>()

    @JvmField
    val stateListeners = ArrayList<StateListener>()

    private var running: AnimatorSet? = null

    fun expand() {
        if (enabled && state != STATE_EXPANDED) {
            setState(STATE_EXPANDED, collapseAnimations)
        }
    }

    fun restore() {
        if (state != STATE_RESTORED) {
            setState(STATE_RESTORED, restoreAnimations)
        }
    }

    /** Tells the listeners the state again and moves the views to where it puts them. */
    fun refresh() {
        setState(state, if (state == STATE_EXPANDED) collapseAnimations else restoreAnimations)
    }

    fun onGesture(gestureType: Int, x: Float, y: Float) {
        for (listener in ArrayList(gestureListeners)) {
            listener.onMapGesture(gestureType, x, y)
        }
    }

    private fun setState(newState: Int, animations: List<ExpandAnimation>) {
        state = newState
        running?.cancel()
        // The animators are made now, so that each starts where its view stands.
        running = AnimatorSet().apply {
            playTogether(animations.map { it.createAnimator() })
            start()
        }
        for (listener in ArrayList(stateListeners)) {
            listener.onMinimizeStateChanged(newState)
        }
    }
}
