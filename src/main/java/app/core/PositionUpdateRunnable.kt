package app.core

import de.talnolor.data.GeoPoint

/** Gives the location search's results the device's position, so that they show how far each is. */
class PositionUpdateRunnable(private val adapter: LocationResultAdapter, private val point: GeoPoint?) : Runnable {
    override fun run() {
        adapter.setPosition(point)
    }
}
