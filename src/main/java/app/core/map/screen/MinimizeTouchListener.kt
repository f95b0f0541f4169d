package app.core.map.screen

import android.view.MotionEvent
import android.view.View
import de.talnolor.maps.screen.ExpandingMapScreen

/** Touches on the minimize control go to the collapse gesture detector, when there is one. */
class MinimizeTouchListener(private val screen: ExpandingMapScreen) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean =
        screen.collapseGestureDetector?.onTouchEvent(event) ?: false
}
