/*
 * Clears the map screen's geometry providers through runInLifecycleState with the lifecycle's
 * DESTROYED state.
 */
package app.core

import androidx.lifecycle.Lifecycle
import de.talnolor.map.screen.MapScreen

internal suspend fun MapScreen.onMapReady(viewLifecycle: Lifecycle) {
    viewLifecycle.runInLifecycleState(Lifecycle.State.DESTROYED) {
        clearGeometryProviders()
    }
}
