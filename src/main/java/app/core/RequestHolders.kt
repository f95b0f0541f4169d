package app.core

/** The request holders that screens share; [shared] is the planner's connection request. */
object RequestHolders {
    @JvmStatic
    val shared: RequestHolder<ConnectionRequestParams>
        get() = ConnectionRequestStore
}
