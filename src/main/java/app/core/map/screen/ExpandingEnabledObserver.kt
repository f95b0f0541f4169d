package app.core.map.screen

import androidx.lifecycle.Observer
import de.talnolor.maps.screen.ExpandingMapScreen

/** While expanding is off, the map keeps its size, and an expanded map is restored. */
class ExpandingEnabledObserver(private val screen: ExpandingMapScreen) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        val controller = screen.inputLayout?.expandController ?: return
        controller.enabled = value
        if (!value) {
            controller.restore()
        }
    }
}
