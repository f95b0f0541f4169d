package de.talnolor.maps

/** Told when a camera movement the app started on the map has ended or was interrupted. */
interface MapAnimationCallback {
    fun onFinish()

    fun onCancel()
}
