package app.core

import androidx.lifecycle.Observer
import de.talnolor.maps.view.DefaultMapContent

/**
 * Moves the accessibility focus to the side drawer's button when the map shows it. Stands for
 * kind 19 of ChangeDispatcher2 (with kind 18 of DispatchRunnable5 as its task).
 */
class MapContentDrawerObserver(private val content: DefaultMapContent) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        if (value) {
            content.postDelayed({
                // 64 requests accessibility focus, then 4 sends a view-selected event.
                content.sideDrawerButton?.performAccessibilityAction(64, null)
                content.sideDrawerButton?.sendAccessibilityEvent(4)
            }, 300)
        }
    }
}
