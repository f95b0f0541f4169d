/*
 * Queues tooltips by priority and shows them one at a time as views added to the window.
 * enqueueTooltip looks up a key in the keys resource array, then uses that index to read the text
 * and the count limit from matching arrays. showNextTooltip shows the first item in priority order
 * that can be shown. recordTooltipShown runs from the close button or closeTooltip: it increments
 * a per-key counter in the default shared preferences, removes the item from the queue and moves
 * on to the next one. The showing flag blocks a second tooltip until it is cleared.
 */
package de.talnolor.tooltip

import android.content.Context
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.content.edit
import de.talnolor.android.R
import app.core.Config
import app.core.DirectionsTooltipListener
import app.core.ObjectUtils
import app.core.PreferenceUtils
import app.core.RemoveOnAttachListener
import app.core.connectionViewModel
import java.util.PriorityQueue

/**
 * Coordinates showing tooltips. Enqueued tooltips are shown one at a time in the given window.
 */
class TooltipManager(@JvmField val window: Window, @JvmField val resourceProvider: ObjectUtils) {
    /**
     * Items are ordered by TooltipItem's own comparison. A shown item stays queued until
     * recordTooltipShown removes it.
     */
    @JvmField
    val queue = PriorityQueue<TooltipItem>()
    @JvmField
    var tooltipView: TooltipView? = null
    @JvmField
    var listener: TooltipListener? = null
    /**
     * While this is true, showNextTooltip returns early, so only recordTooltipShown or hideTooltip
     * let another tooltip appear.
     */
    @JvmField
    var showing: Boolean = false
    @JvmField
    val context: Context = window.context

    interface TooltipListener

    fun addTooltip(priority: Int, anchorView: View?, t: String) {
        // anchor location 0, targeted tooltip type
        enqueueTooltip(0, priority, anchorView, 2, t, null)
    }

    fun enqueueTooltip(
        anchorLocation: Int,
        priority: Int,
        anchorView: View?,
        toolTipType: Int,
        t: String,
        extraText: String?
    ) {
        // indexOf gives -1 for an unknown key. The same index is used in the texts and count-limit
        // arrays, so all three arrays must stay aligned.
        val title = context.resources.getStringArray(R.array.haf_tooltips_keys).indexOf(t)
        require(title >= 0) { "Key not found: $t" }
        // Type 1 gets the plain theme, and every other type gets the targeted theme.
        val theme = if (toolTipType == 1) de.talnolor.android.tooltips.R.style.HaConTheme_Tooltip else de.talnolor.android.tooltips.R.style.HaConTheme_Tooltip_Targeted
        // An anchor view takes precedence over extraText, which takes precedence over
        // anchorLocation. Only the chosen one is kept, so with both a view and extraText, the text
        // is dropped.
        val tooltipItem = when {
            anchorView != null -> TooltipItem(t, getTooltipText(title), getCountLimit(title), toolTipType, anchorView, 0, null, theme, priority)
            extraText != null -> TooltipItem(t, getTooltipText(title), getCountLimit(title), toolTipType, null, 0, extraText, theme, priority)
            else -> TooltipItem(t, getTooltipText(title), getCountLimit(title), toolTipType, null, anchorLocation, null, theme, priority)
        }

        // Enqueuing does not display the tooltip; showNextTooltip has to run for that.
        queue.add(tooltipItem)
    }

    fun closeTooltip(t: String) {
        // Keys that are not queued are ignored. A queued key is recorded and removed only if it is
        // the one currently displayed.
        val matchingItem = queue.find { t == it.key } ?: return
        val activeView = tooltipView
        if (activeView != null && t == activeView.key) {
            val l = listener
            if (l != null) {
                // The listener must be a DirectionsTooltipListener here, or the cast throws.
                val fragment = (l as DirectionsTooltipListener).fragment
                val contextKey = fragment.requireContext().getString(R.string.haf_dimp_tooltip_directions)
                // Only the directions tooltip signals its closing to the connection view model.
                if (t == contextKey) {
                    fragment.connectionViewModel.directionsTooltipClosed.postValue(true)
                }
            }
            // OK, we have a showing tooltip which needs to disappear...
            recordTooltipShown(matchingItem)
        }
    }

    fun getCountLimit(title: Int): Int {
        val limits = context.resources.getIntArray(R.array.haf_tooltips_count_limit)
        // A limits array shorter than the keys array fails here with IllegalArgumentException.
        require(limits.size > title) { "No tooltip limit is set at index $title" }
        return limits[title]
    }

    fun getTooltipText(title: Int): String {
        val texts = context.resources.getStringArray(R.array.haf_tooltips_texts)
        require(texts.size > title) { "No tooltip text is set at index $title" }
        return texts[title]
    }

    fun recordTooltipShown(item: TooltipItem) {
        val preferences = context.let(PreferenceUtils::getDefaultSharedPreferences)
        // The counter starts at 0 per key, so a tooltip closed twice stores 2 under "tooltip_"
        // plus its key.
        val currentCount = preferences.getInt("tooltip_" + item.key, 0)
        preferences.edit { putInt("tooltip_" + item.key, currentCount + 1) }
        queue.remove(item)
        // The flag is cleared first so the guard in showNextTooltip lets the next item through.
        showing = false
        showNextTooltip()
    }

    fun showNextTooltip() {
        if (!Config.instance.getBoolean("TOOLTIPS_ENABLED", false) || showing) return

        hideTooltip()
        // Polling a copy leaves the real queue intact. If no item can be shown, the method returns
        // after hiding, and nothing is displayed.
        val nextTooltip = PriorityQueue<TooltipItem>(queue).let { ordered -> generateSequence { ordered.poll() }.find { it.canShow(window) } } ?: return
        showing = true

        // The dismiss callback only hides the view. It neither counts nor dequeues the item, so
        // the item can show again.
        val view = TooltipDisplay.show(window, nextTooltip) { hideTooltip() }
        tooltipView = view
        // The tooltip layout must contain the close button, or the non-null assertion throws.
        view.findViewById<View>(de.talnolor.android.tooltips.R.id.tooltip_close_button)!!.setOnClickListener {
            recordTooltipShown(nextTooltip)
        }
    }

    fun hideTooltip() {
        tooltipView?.let {
            // A view that is not yet attached cannot be removed now, so an attach listener is
            // registered for it instead.
            if (!it.isAttachedToWindow) {
                it.addOnAttachStateChangeListener(RemoveOnAttachListener(it))
            } else {
                val wm = it.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
                        ?: throw IllegalStateException("WindowManager is not available")
                wm.removeView(it)
            }
        }
        showing = false
    }


}
