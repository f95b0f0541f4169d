package app.core

/**
 * Shows the app's stacks and screens in the main activity.
 */
interface ScreenNavigator {
    /** The screen on top of the current stack, null before any stack is shown. */
    val screen: Screen?

    /** [screen] under the name that the request screens read it by. */
    fun currentScreen(): Screen? = screen

    /** Shows the stack of the handler, populating it first when it is empty. */
    fun showHandler(handler: NavigationActionHandler)

    /** What a navigation slot's factory produced. */
    sealed class Result<out T> {
        class Success<out T>(val value: T) : Result<T>()
    }

    /**
     * Puts [screen] on top of the current stack; [mode] is the caller's transition code (7 and 12
     * push the screen as well).
     */
    fun navigate(screen: Screen, mode: Int)

    /** [navigate] for a screen that answers its opener under the request key in its arguments. */
    fun navigateForResult(screen: Screen, mode: Int) = navigate(screen, mode)

    /** Shows the handler's stack with [screen] as its only screen; [mode] is the caller's transition code. */
    fun navigate(screen: Screen, handler: NavigationActionHandler, mode: Int)

    /** Leaves the screen on top of the current stack. */
    fun goBack()

    /** Pushes the screen onto the current stack and shows it; the flags are the caller's transition hints. */
    fun showScreen(screen: Screen, flags: Int)

    /** The handler of the current stack, null before any stack is shown or after it was removed. */
    val handler: NavigationActionHandler?

    /** Drops the handler's stack, so that showing it again starts from its first screen. */
    fun removeHandler(handler: NavigationActionHandler)
}
