package app.core

/**
 * Told where the user is once the current position is resolved: a [de.talnolor.data.Location]
 * near the fix, a [de.talnolor.utils.CurrentPositionLocation] at it, or a
 * [de.talnolor.utils.CurrentPositionUnknown] when it could not be had.
 */
interface PermissionResultCallback {
    fun onPosition(requestCode: Int, position: Any, message: String?)
}
