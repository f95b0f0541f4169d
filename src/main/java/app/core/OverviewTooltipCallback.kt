package app.core

import android.os.Bundle
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/**
 * The overview's answer to a tapped connection and to a closed tooltip: a tap makes the
 * connection the planner's current one and opens its details with the request it answers; a
 * closed tooltip lets the overview show its next one.
 */
class OverviewTooltipCallback(private val fragment: ConnectionOverviewFragment) :
    ConnectionClickListener, TooltipBuilder.DismissListener {
    override fun onConnectionClick(connection: ConnectionData, requestParams: ConnectionRequest) {
        val list = fragment.connectionViewModel.connections.value
        fragment.connectionViewModel.setConnection(connection, list)
        val screen = ConnectionDetailsScreen()
        screen.arguments = Bundle().apply {
            putString("de.talnolor.arguments.details.requestParams", requestParams.toJson(0))
        }
        ConnectionDetailsHelper.forScreen(fragment.requireActivity(), screen).setConnection(connection, list)
        CoreExtensions.getNavigation(fragment).navigate(screen, 7)
    }

    override fun onTooltipDismissed() {
        fragment.connectionViewModel.showTooltip.value = true
    }
}
