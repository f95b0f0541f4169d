package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A header that expands and collapses; while its animation runs, each frame lays it out again.
 */
class ExpandableHeaderView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    FrameLayout(context, attributeSet) {

    /** Lays the header out for the animation's current value. */
    fun updateAnimatedLayout() {
        requestLayout()
    }
}
