package de.talnolor.data.history

import de.talnolor.data.Location
import kotlinx.serialization.Serializable

/**
 * A location as kept in the location history, with the time it was put on the quick access list
 * (null when it isn't there).
 */
@Serializable
data class SmartLocation(
    @Serializable(with = MigratingLocationSerializer::class)
    val location: Location,
    val quickAccessTimestamp: Long? = null,
)
