package app.core

import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/**
 * The navigation is there: the details offer to navigate the connection and follow the
 * navigation's events. Stands for kind 4 of the screen's NavigationHandler (that name is the taxi
 * booking's handler in this build).
 */
class NavigationStateObserver(private val screen: ConnectionDetailsScreen) : NavigationServiceCallback {
    override fun onNavigationManagerReady(manager: NavigationManager) {
        val handler = screen.quickActionHandler ?: return
        handler.navigationReady = true
        val listener = screen.ConnectionListener()
        listener.options = manager
        manager.addListener(listener)
        screen.connectionListener = listener
        screen.quickActions?.setNavigateListener(screen.NavigateClickListener(manager))
        screen.quickActions?.bind(handler)
    }
}
