/*
 * Decides who handles a drag: this container's first child or the nearest enclosing ViewPager2.
 * When the child can scroll along the pager's orientation, a down event is recorded and ancestors
 * are blocked from intercepting. Once a move passes the touch slop, control is handed back for
 * perpendicular gestures or when the child cannot scroll further that way. The host itself returns
 * FrameLayout's own intercept result.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs
import kotlin.math.sign

/**
 * Container for scrollaview inside a [ViewPager2]. The scrollview only consumes touch inputs within the container.
 * Use this container as the top most element (just below the parent ViewPager2) of the nested scrolling layout.
 */
class NestedScrollableHost(context: Context, attributeSet: AttributeSet?) : FrameLayout(context, attributeSet) {
    private var initialX = 0f
    private var initialY = 0f
    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop

    private fun canScrollInDirection(orientation: Int, delta: Float): Boolean {
        // A drag delta and the scroll direction have opposite signs: dragging right (delta +5)
        // asks whether the child can scroll left (-1). Only the first child is checked, and with
        // no child the answer is false.
        val direction = -sign(delta).toInt()
        return when (orientation) {
            0 -> getChildAt(0)?.canScrollHorizontally(direction) ?: false
            1 -> getChildAt(0)?.canScrollVertically(direction) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {

        var currentView = parent as? View
        // Walks up the parent chain to the nearest ViewPager2. Without one, the event goes
        // straight to FrameLayout.
        while (currentView != null && currentView !is ViewPager2)
            currentView = currentView.parent as? View

        (currentView as? ViewPager2)?.let { pager ->
            val orientation = pager.orientation
            val canScrollBack = canScrollInDirection(orientation, -1f)
            val canScrordForward = canScrollInDirection(orientation, 1f)
            // If the child cannot scroll either way along the pager axis, nothing is blocked and
            // the pager handles the gesture normally.
            if ((canScrollBack || canScrordForward)) {
                if (e.action == MotionEvent.ACTION_DOWN) {
                    initialX = e.x
                    initialY = e.y
                    parent.requestDisallowInterceptTouchEvent(true)
                } else if (e.action == MotionEvent.ACTION_MOVE) {
                    val dx = e.x - initialX
                    val dy = e.y - initialY

                    val isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL

                    // The component along the pager's axis is halved. For a horizontal pager, dx
                    // 40 and dy 15 become 20 and 15, so the child keeps the gesture only if it
                    // moves more than twice as far horizontally as vertically.
                    val scaledDx = abs(dx) * if (isVpHorizontal) .5f else 1f
                    val scaledDy = abs(dy) * if (isVpHorizontal) 1f else .5f

                    if (scaledDx > touchSlop || scaledDy > touchSlop) {
                        if (isVpHorizontal == (scaledDy > scaledDx)) {
                            // Gesture is perpendicular, allow all parents to intercept
                            parent.requestDisallowInterceptTouchEvent(false)
                        } else {
                            // The signed delta along the pager axis decides whether the child can
                            // still scroll in the drag's direction.
                            if (canScrollInDirection(orientation, if (isVpHorizontal) dx else dy)) {
                                // Allow the parent ViewPager2 to continue receiving touch events
                                // Disallow all the outer parents from intercepting touch events
                                parent.requestDisallowInterceptTouchEvent(true)
                            } else {
                                parent.requestDisallowInterceptTouchEvent(false)
                            }
                        }
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(e)
    }
}
