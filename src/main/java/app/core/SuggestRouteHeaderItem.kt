package app.core

import android.view.View

/**
 * Header list item of view type 999 that carries only the click listener.
 */
class SuggestRouteHeaderItem(
    /**
     * Listener for suggest-route clicks.
     */
    val suggestRouteClickListener: View.OnClickListener
) : TreeNode(999) {
}
