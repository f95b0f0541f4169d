/*
 * Pushes each non-null floor picked in the floor chooser into the map screen's selectedFloor; a
 * null pick is dropped.
 */
package app.core

import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.floorchooser.FloorChooserView

class FloorSelectionListener(val mapScreen: MapScreen) : FloorChooserView.OnFloorSelectedListener {
    override fun onFloorSelected(floor: MapFloor?) {
        floor?.let { setOrPostValue(mapScreen.viewModel.selectedFloor, it) }
    }
}
