package app.core

import androidx.lifecycle.LifecycleOwner
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.DeferredCallback

/** The connection came back enriched: when it is a new object, the details show it. */
class ConnectionEnrichAction(
    private val screen: ConnectionDetailsScreen,
    private val connection: Connection,
    private val owner: LifecycleOwner
) : DeferredCallback {
    override fun run(result: Any) {
        if (result !== connection && result is Connection && screen.isAdded) {
            screen.updateConnection(result)
        }
    }
}
