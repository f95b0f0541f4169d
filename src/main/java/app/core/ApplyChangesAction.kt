/*
 * Zooms the screen's map view model to the stored location when a change is pending, then always
 * clears the pending flag.
 */
package app.core

import de.talnolor.map.screen.MapScreen

class ApplyChangesAction(private val screen: MapScreen, private val state: LocationZoomState) :
    ActionSupplier<Unit> {
    override fun invoke() {
        if (state.isPending) {
            screen.getViewModel().zoom(state.location.location, state.zoom, state.isAnimated)
        }
        state.isPending = false
    }

}
