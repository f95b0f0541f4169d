/*
 * Highlights whichever FocusAwareView holds accessibility focus, and while it does, stops
 * content-change, announcement and scroll events from other hosts from being sent. All instances
 * share one weak reference to the focused host in the companion, so only one view is highlighted
 * across every delegate. When focus is lost, the highlight is removed 200 ms later unless focus
 * returns first.
 */
package app.core

import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import java.lang.ref.WeakReference

class FocusAccessibilityDelegate : View.AccessibilityDelegate() {

    companion object {
        @JvmField
        var focusedViewRef: WeakReference<View>? = null

        // Removes the highlight once accessibility focus has been cleared for a while
        @JvmField
        val clearFocusTask = Runnable {
            FocusUtil.resetFocus()
            focusedViewRef = null
        }
    }

    object FocusUtil {
        @JvmStatic
        fun resetFocus() {
            (focusedViewRef?.get() as? FocusAwareView)
                ?.setFocusHighlighted(false)
        }
    }

    override fun onRequestSendAccessibilityEvent(
        host: ViewGroup,
        child: View,
        event: AccessibilityEvent,
    ): Boolean {
        when {
            event.eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED -> {
                focusedViewRef?.get()?.removeCallbacks(clearFocusTask)
                // Refocusing the same host keeps its highlight, while a new host first
                // unhighlights the previous one.
                if (focusedViewRef?.get() != host) {
                    FocusUtil.resetFocus()
                    (host as? FocusAwareView)
                        ?.setFocusHighlighted(focused = true)
                    focusedViewRef = WeakReference(host)
                }
            }

            event.eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED -> {
                // The task is posted on the focused view, which is the same view the focus branch
                // removes it from, so new focus within 200 ms cancels the clear.
                focusedViewRef?.get()?.postDelayed(clearFocusTask, 200L)
            }

            // Returning false stops the event from being sent further, so these event types from
            // other hosts are dropped while a view holds focus.
            focusedViewRef != null && host != focusedViewRef?.get() -> {
                val interruptedSpeechEvents = event.eventType
                    .takeIf {
                        it == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED ||
                            it == AccessibilityEvent.TYPE_ANNOUNCEMENT ||
                            it == AccessibilityEvent.TYPE_VIEW_SCROLLED
                    }
                if (interruptedSpeechEvents != null) {
                    return false
                }
            }
        }

        return super.onRequestSendAccessibilityEvent(host, child, event)
    }
}
