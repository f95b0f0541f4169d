package app.core

/** A screen's hold on the navigation along a connection: where it stands and whether it runs. */
interface ConnectionNavigationSubscriber {
    /** The followed connection, as the navigation updated it. */
    val connectionOptions: Connection?
    val currentSectionIndex: Int
    val currentStopIndex: Int
    /** Whether the traveller is changing between two sections. */
    val isChanging: Boolean
    val isActive: Boolean

    fun registerListener(listener: NavigationEventListener)

    fun unregisterListener(listener: NavigationEventListener)
}
