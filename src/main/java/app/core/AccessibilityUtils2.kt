package app.core

import android.view.View
import androidx.core.view.ViewCompat

/** Accessibility helpers of the overview's rows. */
object AccessibilityUtils2 {
    /** Marks the view as a heading (or not) for screen readers. */
    @JvmStatic
    fun setAccessibilityHeading(view: View, heading: Boolean) = ViewCompat.setAccessibilityHeading(view, heading)
}
