package de.talnolor.data.history

import android.graphics.Bitmap
import android.os.Bundle
import de.talnolor.data.Location
import de.talnolor.utils.getLocation
import de.talnolor.utils.putLocation

/**
 * A place as the take-me-there editor and list hand it on: a location (null while none is chosen),
 * the user's name for it, its icon (an icon key, initials or a picture) and its quick-access time
 * (null when it is not on the quick-access list).
 */
data class SmartLocationCandidate(
    val location: Location? = null,
    val name: String? = null,
    val iconKey: String? = null,
    val initials: String? = null,
    val bitmap: Bitmap? = null,
    val quickAccessTimestamp: Long? = null,
)

/** The place as the location history keeps it; the candidate must have a location. */
fun SmartLocationCandidate.toSmartLocation(): SmartLocation =
    SmartLocation(location!!, quickAccessTimestamp, name, iconKey, initials)

/** The stored place as a candidate for the editor. */
fun SmartLocation.toCandidate(): SmartLocationCandidate =
    SmartLocationCandidate(location, name, iconKey, initials, null, quickAccessTimestamp)

/** Stores the candidate in the bundle under the key ([getSmartLocationCandidate]). */
fun Bundle.putSmartLocationCandidate(key: String, candidate: SmartLocationCandidate) {
    putBundle(key, Bundle().apply {
        candidate.location?.let { putLocation(this, "location", it) }
        putString("name", candidate.name)
        putString("iconKey", candidate.iconKey)
        putString("initials", candidate.initials)
        putParcelable("bitmap", candidate.bitmap)
        candidate.quickAccessTimestamp?.let { putLong("quickAccessTimestamp", it) }
    })
}

/** The candidate stored in the bundle under the key, or null. */
fun Bundle.getSmartLocationCandidate(key: String): SmartLocationCandidate? = getBundle(key)?.run {
    SmartLocationCandidate(
        getLocation("location"),
        getString("name"),
        getString("iconKey"),
        getString("initials"),
        getParcelable("bitmap"),
        if (containsKey("quickAccessTimestamp")) getLong("quickAccessTimestamp") else null,
    )
}
