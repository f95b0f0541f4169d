package de.talnolor.tooltip

import android.view.View
import android.view.Window
import app.core.PreferenceUtils

/**
 * A queued tooltip: its key and text, how often it may show, its type (1 screen, 2 targeted), its
 * anchor view or location, an extra text, its theme and priority (lower first).
 */
class TooltipItem(
    @JvmField val key: String,
    @JvmField val text: String,
    @JvmField val countLimit: Int,
    @JvmField val type: Int,
    @JvmField val anchorView: View?,
    @JvmField val anchorLocation: Int,
    @JvmField val extraText: String?,
    @JvmField val theme: Int,
    @JvmField val priority: Int,
) : Comparable<TooltipItem> {
    override fun compareTo(other: TooltipItem): Int = priority.compareTo(other.priority)

    /** Shown fewer times than its limit, and its anchor (if any) is on screen. */
    fun canShow(window: Window): Boolean {
        val shown = PreferenceUtils.getDefaultSharedPreferences(window.context).getInt("tooltip_$key", 0)
        return shown < countLimit && (anchorView == null || anchorView.isAttachedToWindow)
    }
}
