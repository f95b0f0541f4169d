package app.core

import android.os.Bundle
import de.talnolor.ui.planner.screen.ConnectionRequestScreen

/** Factory of the connection request view (the planner's request screen). */
object TalnolorView {
    /** Collects the screen parameters, the request to start with and whether saved state is restored. */
    class Builder(private val params: TalnolorViewParams) {
        /** The request shown first; null starts with the shared request. */
        var request: ConnectionRequest? = null

        /** Whether the screen writes its changes back to the shared request store. */
        var restoreState: Boolean = false

        /** The screen, with extra arguments (may be null) added to its own. */
        fun build(extras: Bundle?): ConnectionRequestScreen =
            ConnectionRequestScreen.create(params, request, restoreState, extras)
    }
}
