package app.core

import android.view.View
import de.talnolor.tracking.Webbug

/** Kind 10 of SwitchClickListener, which is out of the build: the earlier button loads the group's earlier connections. */
class EarlierClickListener(
    private val target: ConnectionOverviewAdapter.ScrollButtonsViewHolder,
    private val argument: ConnectionDetailsHelper,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val item = target.getBoundItem()
        if (item is ConnectionOverviewAdapter.GroupItem) {
            // If no loader exists for this group id, nothing is loaded.
            argument.groupState.groupLoaders[item.groupId]?.loadEarlier()
        }
        // Tracked whether or not the bound item is a group.
        Webbug.trackEvent("tripplanner-overview-earlier-pressed")
    }
}
