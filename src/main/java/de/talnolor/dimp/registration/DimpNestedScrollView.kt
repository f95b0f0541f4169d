package de.talnolor.dimp.registration

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import androidx.core.widget.NestedScrollView

/**
 * A nested scroll view which scrolls to a registered child view when it receives focus.
 * Only views whose ids are contained in [focusableChildIds] are scrolled to.
 */
class DimpNestedScrollView(context: Context, attrs: AttributeSet?) : NestedScrollView(context, attrs) {

    /**
     * Holds view ids compared with the focused view's id. A focused view whose id is not listed
     * gets the default NestedScrollView behaviour.
     */
    @JvmField
    val focusableChildIds = arrayListOf<Int>()
    /**
     * Reused for every focus request instead of being allocated each time.
     */
    val visibleRect = Rect()

    override fun requestChildFocus(child: View?, focused: View?) {
        if (focused != null && focusableChildIds.contains(focused.id)) {

            // super is not called here: the focused element is scrolled as far up as possible
            // instead of only being scrolled into view
            focused.getDrawingRect(visibleRect)

            // Offset the descendant coordinates to this ViewGroup's coordinate system.
            offsetDescendantRectToMyCoords(focused, visibleRect)
            var scrollYDelta: Int

            // Example: scrollY 100 and height 500 give a viewport of 100..600 in this view's
            // coordinates. If the focused rect already lies fully inside it, neither branch runs
            // and nothing scrolls.
            val currentScrollY = scrollY
            val currentScrollEndY = currentScrollY + height

            // Assume that we want to align to top. Scroll as high up as possible
            if (visibleRect.top < currentScrollY) {
                // Focus element is currently above the viewport. As per our assumption, scroll to
                // top
                scrollYDelta = visibleRect.top - scrollY
                smoothScrollBy(0 - scrollX, scrollYDelta)
            } else if (visibleRect.bottom > currentScrollEndY) {
                // Focus element is below the current viewport. Scroll until it is fully visible,
                // but at most until its top reaches the top of the viewport
                scrollYDelta = visibleRect.bottom - currentScrollEndY
                // Example: viewport 100..600 and element 550..700 give 100 to reveal the bottom
                // and 450 until the top reaches the viewport top, so the view scrolls 100. For an
                // element at 300..1000 it scrolls 200, which puts its top at the viewport top.
                val scrollEndPixelsLeft = visibleRect.top - currentScrollY
                scrollYDelta = minOf(scrollYDelta, scrollEndPixelsLeft)

                smoothScrollBy(0, scrollYDelta)
            }

        } else {
            super.requestChildFocus(child, focused)
        }
    }

}
