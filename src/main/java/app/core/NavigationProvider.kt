package app.core

import android.os.Bundle

/**
 * Builds screens by their class name. The push subscription's sub-screens get the scope of the
 * view model that they edit together with their opener.
 */
object NavigationProvider {
    /** The monitor flags' screen. */
    const val PUSH_MF_SCREEN = "app.core.ScopedListFragment"
    /** The weekdays' screen. */
    const val PUSH_WEEKDAYS_SCREEN = "app.core.PushRepeatFragment"
    /**
     * The channels' screen of a journey subscription (no first-commit file declares it). Nothing
     * reaches it: no line creates a journey subscription.
     */
    const val PUSH_CHANNEL_SCREEN = "app.core.PushChannelScreen"

    /** A new screen of the class, for the view model scope [scopeName]; [backstackTag] names the stack it joins. */
    fun pushScreenFromClassName(className: String, backstackTag: String, scopeName: String): Screen {
        val screen = Class.forName(className).getDeclaredConstructor().newInstance() as Screen
        screen.arguments = Bundle().apply { putString("ScopedViewModels.scopeName", scopeName) }
        return screen
    }
}
