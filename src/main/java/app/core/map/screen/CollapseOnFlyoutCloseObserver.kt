package app.core.map.screen

import androidx.lifecycle.Observer
import de.talnolor.maps.screen.ExpandingMapScreen

/** Once the map is to be restored when no flyout shows, it is restored at once if none shows now. */
class CollapseOnFlyoutCloseObserver(private val screen: ExpandingMapScreen) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        if (value && screen.mapViewModel.flyout.value == null) {
            screen.inputLayout?.expandController?.restore()
        }
    }
}
