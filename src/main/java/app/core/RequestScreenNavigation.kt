package app.core

import de.talnolor.app.menu.NavigationActionProvider

/** Opens the planner ("connection") with a request that a screen prepared. */
object RequestScreenNavigation {
    class Builder {
        var requestParams: ConnectionRequestParams? = null

        /** Nonzero: the planner starts from its first screen, with the request in it. */
        private var clearStack = 0

        fun setClearStack(clearStack: Int) {
            this.clearStack = clearStack
        }

        fun start(navigator: NavController) {
            requestParams?.let { RequestHolders.shared.set(it) }
            val action = NavigationActionProvider.getAction("connection") ?: return
            if (clearStack != 0) {
                navigator.resetStack(action.tag)
            }
            action.execute(navigator.activity, navigator)
        }
    }
}
