/*
 * Sizes a ViewPager to the page the caller reports as current, rather than by the pager's usual
 * measuring. setCurrentView stores that page and requests a layout. onMeasure then measures only
 * that page inside the bounds minus padding, and hands its size plus padding to the ViewPager's
 * own measure, capped by the incoming limits. With no current page it measures as a plain
 * ViewPager.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.max
import kotlin.math.min

/**
 * A [ViewPager] which viewport dynamically changes between the current page.
 */
class DynamicHeightViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {
    private var currentView: View? = null

    /**
     * @param view The currently visible [View] inside the [ViewPager]
     */

    fun setCurrentView(view: View?) {
        // Passing the same view again triggers no layout pass. Passing null returns to default
        // measuring on the next layout.
        if (currentView != view) {
            currentView = view
            requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (currentView != null) {
            val horizontalPadding = paddingStart + paddingEnd
            val verticalPadding = paddingTop + paddingBottom
            val widthMode = MeasureSpec.getMode(widthMeasureSpec)
            val heightMode = MeasureSpec.getMode(heightMeasureSpec)
            currentView!!.measure(
                MeasureSpec.makeMeasureSpec(max(MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding, 0), widthMode),
                MeasureSpec.makeMeasureSpec(max(MeasureSpec.getSize(heightMeasureSpec) - verticalPadding, 0), heightMode)
            )
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(min(currentView!!.measuredWidth + horizontalPadding, MeasureSpec.getSize(widthMeasureSpec)), widthMode),
                if (heightMode == MeasureSpec.UNSPECIFIED) {
                    // With no height limit, the page height plus padding is forced as exact: a 300
                    // px page with 8 px top and bottom padding gives 316 px.
                    MeasureSpec.makeMeasureSpec(currentView!!.measuredHeight + verticalPadding, MeasureSpec.EXACTLY)
                } else {
                    MeasureSpec.makeMeasureSpec(min(currentView!!.measuredHeight + verticalPadding, MeasureSpec.getSize(heightMeasureSpec)), heightMode)
                }
            )
            return
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
