package app.core

import android.view.View
import de.talnolor.tracking.Webbug

/** Kind 14 of ClickHandler2, which is out of the build: the later button loads the group's later connections. */
class LaterClickListener(
    private val holder: ConnectionOverviewAdapter.ScrollButtonsViewHolder,
    private val details: ConnectionDetailsHelper,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Only a group item with a stored partial search is refreshed. The tracking event fires
        // in every case.
        val currentItem = holder.getBoundItem()
        (currentItem as? ConnectionOverviewAdapter.GroupItem)?.let { item ->
            details.requestState.partialSearches[item.groupId]?.refresh()
        }
        Webbug.trackEvent("tripplanner-overview-later-pressed")
    }
}
