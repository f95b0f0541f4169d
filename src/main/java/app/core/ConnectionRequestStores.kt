package app.core

/** The request stores of the planner; [store] holds the connection request. */
object ConnectionRequestStores {
    @JvmStatic
    val store: ConnectionRequestStore
        get() = ConnectionRequestStore
}
