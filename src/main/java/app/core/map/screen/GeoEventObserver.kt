package app.core.map.screen

import androidx.lifecycle.Observer
import de.talnolor.maps.events.GeoEvent
import de.talnolor.maps.screen.ExpandingMapScreen

/** A tap on the map expands it to the whole screen, or restores it when it is expanded. */
class GeoEventObserver(private val screen: ExpandingMapScreen) : Observer<GeoEvent> {
    override fun onChanged(value: GeoEvent) {
        val controller = screen.inputLayout?.expandController ?: return
        if (!value.isLongClick) {
            if (controller.state == app.core.ui.MapExpandController.STATE_EXPANDED) controller.restore() else controller.expand()
        }
    }
}
