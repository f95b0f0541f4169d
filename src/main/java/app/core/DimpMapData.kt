package app.core

/**
 * The live positions of a portal micro app's vehicles on the map (the taxi of a booking): the
 * micro apps' ids, the booked process's id, and how often the positions are fetched again.
 */
class DimpMapData(
    @JvmField val ids: Array<String>,
    processId: String,
) {
    @JvmField val additionalIds: Array<String>? = arrayOf(processId)
    @JvmField val extraIds: Array<String>? = null
    @JvmField val interval: Long = 10_000L
}
