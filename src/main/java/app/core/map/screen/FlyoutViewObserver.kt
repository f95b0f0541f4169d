package app.core.map.screen

import androidx.lifecycle.Observer
import app.core.FlyoutRequest
import de.talnolor.maps.screen.ExpandingMapScreen

/**
 * A flyout that opens expands the map, so that the flyout has room; when it closes, the map is
 * restored if the view model asks for that.
 */
class FlyoutViewObserver(private val screen: ExpandingMapScreen) : Observer<FlyoutRequest?> {
    private var shown = false

    override fun onChanged(value: FlyoutRequest?) {
        val controller = screen.inputLayout?.expandController ?: return
        if (value != null) {
            controller.expand()
        } else if (shown && screen.mapViewModel.shouldCollapseOnFlyoutClose.value == true) {
            controller.restore()
        }
        shown = value != null
    }
}
