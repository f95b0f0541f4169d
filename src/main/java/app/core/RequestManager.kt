package app.core

/** Closes the screens of a push subscription's edit. */
object RequestManager {
    /** The sub-screen's choice is taken (the view model holds it) and the sub-screen closes. */
    @JvmStatic
    fun finishAndCloseScreens(screen: Screen) {
        ConfigFlags.getViewNavigator(screen).navigateBack()
    }
}
