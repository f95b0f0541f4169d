package app.core

/** The station table request that the departures screens work on. */
object StationTableRequestStore {
    @JvmField
    val request = RequestHolder(StationTableRequest())
}
