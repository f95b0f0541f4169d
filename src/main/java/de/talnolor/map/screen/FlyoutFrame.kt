package de.talnolor.map.screen

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout
import de.talnolor.maps.flyout.Flyout

/**
 * Holds the flyout over a map. Touches above the visible panel (or all touches while the panel is
 * closed) go on to the map below instead of to the sliding panel.
 */
internal class FlyoutFrame(context: Context) : FrameLayout(context) {
    @JvmField
    var flyout: Flyout? = null
    private var passToMap = false

    @SuppressLint("ClickableViewAccessibility")
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            passToMap = !isOnPanel(ev)
        }
        return if (passToMap) false else super.dispatchTouchEvent(ev)
    }

    private fun isOnPanel(ev: MotionEvent): Boolean {
        val current = flyout ?: return false
        if (current.getPanelState() == Flyout.FlyoutState.CLOSED || current.slidingPanel.childCount < 2) {
            return false
        }
        val location = IntArray(2)
        current.slidingPanel.getChildAt(1).getLocationOnScreen(location)
        return ev.rawY >= location[1]
    }
}
