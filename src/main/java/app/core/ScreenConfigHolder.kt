package app.core

/** The planner's connection request, as the screens that hand a stop to the planner keep it. */
object ScreenConfigHolder {
    /** A copy of the current request; hand it to [setScreenConfig] to keep a change. */
    @JvmStatic
    fun screenConfig(): ConnectionRequestParams = ConnectionRequestStore.current()

    @JvmStatic
    fun setScreenConfig(config: ConnectionRequestParams) = ConnectionRequestStore.update(config)
}
