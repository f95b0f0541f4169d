package app.core

import de.talnolor.data.Location

/**
 * Hands a position that the location search resolved on the user's request to the request's
 * listener: the location found there (the current position, when only the point is known, is
 * not a location of its own and is dropped).
 */
class LocationResultHandler(
    private val listener: LocationResultAdapter.ResultAdapterListener,
    private val positionRequestId: Int,
) : PermissionResultCallback {
    override fun onPosition(requestCode: Int, position: Any, message: String?) {
        if (position is Location) {
            listener.onPositionFound(positionRequestId, position)
        }
    }
}
