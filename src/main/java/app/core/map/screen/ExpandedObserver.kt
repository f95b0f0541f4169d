package app.core.map.screen

import androidx.lifecycle.Observer
import de.talnolor.maps.screen.ExpandingMapScreen

/** Expands or restores the map as the view model asks. */
class ExpandedObserver(private val screen: ExpandingMapScreen) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        val controller = screen.inputLayout?.expandController ?: return
        when (value) {
            true -> controller.expand()
            false -> controller.restore()
            null -> {}
        }
    }
}
