package app.core

/**
 * A stack of the main activity: populate fills the navigator's views of the stack named by tag.
 */
interface NavigationActionHandler {
    val tag: String

    fun populate(hostActivity: HostActivity, screenNavigation: NavController)
}
