package app.core.navigation

import app.core.Screen
import app.core.target.NavigationTarget

/** Opens screens for a screen, and lets the screen that opens one have its result. */
interface ScreenNavigation {
    /** A target for the result of a screen that the current screen opens. */
    fun createTarget(forResult: Boolean): NavigationTarget

    /** Shows [screen] on top of the current one; [target] is where its result goes, [flags] the caller's transition code. */
    fun showScreen(screen: Screen, target: NavigationTarget?, flags: Int)
}
