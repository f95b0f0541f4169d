package app.core

/** The days a journey or connection runs: the server's texts for its regular and irregular days, and its day bitmask. */
class OperationDays(val regular: String?, val irregular: String?, val bitmask: String?) {
    /** The days as one text: the regular days, else the irregular ones. */
    val description: String?
        get() = regular ?: irregular

    /** The entry itself: a list of journey properties holds the days, and callers read them as its item. */
    val item: OperationDays
        get() = this
}
