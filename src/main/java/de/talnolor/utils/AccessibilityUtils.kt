/*
 * Reads the system's accessibility service to tell whether a screen reader runs.
 */
package de.talnolor.utils

import android.content.Context
import android.view.accessibility.AccessibilityManager

object AccessibilityUtils {
    /** Whether a screen reader (touch exploration) is on. */
    @JvmStatic
    fun isScreenReaderEnabled(context: Context): Boolean {
        // No service means false; touch exploration must be on as well.
        val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager?
        return manager != null && manager.isEnabled && manager.isTouchExplorationEnabled
    }
}
