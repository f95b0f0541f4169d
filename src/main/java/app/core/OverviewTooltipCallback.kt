package app.core

/**
 * The overview's answer to a tapped connection and to a closed tooltip: a tap makes the
 * connection the planner's current one (the details screen opens it); a closed tooltip lets the
 * overview show its next one.
 */
class OverviewTooltipCallback(private val fragment: ConnectionOverviewFragment) :
    ConnectionClickListener, TooltipBuilder.DismissListener {
    override fun onConnectionClick(connection: ConnectionData, requestParams: ConnectionRequest) {
        fragment.connectionViewModel.setConnection(connection, fragment.connectionViewModel.connections.value)
    }

    override fun onTooltipDismissed() {
        fragment.connectionViewModel.showTooltip.value = true
    }
}
