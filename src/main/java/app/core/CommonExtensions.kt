package app.core

/** Small helpers over the data of server answers. */
object CommonExtensions {
    /** The item at [index] of [list] (an index into a common list of an answer); null where there is none. */
    @JvmStatic
    fun itemAt(index: Int?, list: List<*>?): Any? =
        if (index == null || list == null) null else list.getOrNull(index)

    /** Whether a failure becomes a message for the user; a cancellation goes on to stop the coroutine. */
    @JvmStatic
    fun isHandled(e: Throwable): Boolean = e !is kotlin.coroutines.cancellation.CancellationException
}
