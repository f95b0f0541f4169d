package app.core

import android.view.View

/**
 * Header list item that passes 999 to ItemAdapter.Item and carries only the click listener.
 */
class SuggestRouteHeaderItem(
    /**
     * Listener for suggest-route clicks.
     */
    val suggestRouteClickListener: View.OnClickListener
) : ItemAdapter.Item(999) {
}
