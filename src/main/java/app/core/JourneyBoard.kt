package app.core

/**
 * The journeys of one board (departures or arrivals at a stop), in the order the server sent them.
 */
interface JourneyBoard {
    val request: StationTableRequest

    val isDeparture: Boolean

    /** The board's stops, one per journey. */
    val items: List<JourneyPoint>

    fun size(): Int

    fun get(position: Int): JourneyProvider

    /** Whether more journeys can be asked for after the last one. */
    fun supportsPaging(): Boolean
}
