package app.core

import android.os.Bundle
import de.talnolor.app.MainConfig
import de.talnolor.ui.planner.screen.ConnectionRequestScreen

/** Factory of the connection request view (the planner's request screen). */
object TalnolorView {
    /** Collects the screen parameters, the request to start with and whether saved state is restored. */
    class Builder(private val params: TalnolorViewParams) {
        /** The request shown first; null keeps the shared request as it is. */
        var request: ConnectionRequest? = null

        /** Whether the screen starts from the shared request that the planner keeps. */
        var restoreState: Boolean = false

        /** The screen, with extra arguments (may be null) added to its own; the request becomes the shared one. */
        fun build(extras: Bundle?): ConnectionRequestScreen {
            request?.let { RequestHolders.shared.set(it) }
            val screen = ConnectionRequestScreen.newInstance(params.requestMode ?: MainConfig.RequestMode.MANUAL_ONLY, params.embedded, params.closeAfterReset)
            if (extras != null) screen.requireArguments().putAll(extras)
            return screen
        }
    }
}
