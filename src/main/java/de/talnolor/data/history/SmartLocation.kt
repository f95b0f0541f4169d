package de.talnolor.data.history

import de.talnolor.data.Location
import kotlinx.serialization.Serializable

/**
 * A location as kept in the location history, with the time it was put on the quick access list
 * (null when it isn't there) and, for the user's own places, the name and icon the user gave it.
 */
@Serializable
data class SmartLocation(
    @Serializable(with = MigratingLocationSerializer::class)
    val location: Location,
    val quickAccessTimestamp: Long? = null,
    val name: String? = null,
    val iconKey: String? = null,
    val initials: String? = null,
) {
    /** The user's name for the place, else the location's name. */
    fun getTitle(): String = name?.takeIf { it.isNotBlank() } ?: location.name
}
