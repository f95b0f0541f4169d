package app.core

import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/** Kind 1: what the alert button needs, read off the UI thread: the shown connection and its list. */
class ConnectionLoader(private val screen: ConnectionDetailsScreen, private val kind: Int) : () -> Pair<Connection?, ConnectionList?> {
    override fun invoke(): Pair<Connection?, ConnectionList?> = Pair(screen.connection, screen.connectionContext)
}
