package app.core

/**
 * What the location search does when it can't ask for the location permission: it goes on
 * without the position (results are not sorted by distance).
 */
class PermissionDeniedCallback : Runnable {
    override fun run() {
    }
}
