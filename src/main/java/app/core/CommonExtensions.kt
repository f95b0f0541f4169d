package app.core

/** Small helpers over the data of server answers. */
object CommonExtensions {
    /** The item at [index] of [list] (an index into a common list of an answer); null where there is none. */
    @JvmStatic
    fun itemAt(index: Int?, list: List<*>?): Any? =
        if (index == null || list == null) null else list.getOrNull(index)
}
