package app.core.map.screen

import androidx.lifecycle.Observer
import de.talnolor.maps.screen.ExpandingMapScreen
import de.talnolor.utils.ExtendedGestureDetector

/** The gestures on the minimize button go to the view model's detector. */
class CollapseGestureObserver(private val screen: ExpandingMapScreen) : Observer<ExtendedGestureDetector?> {
    override fun onChanged(value: ExtendedGestureDetector?) {
        screen.collapseGestureDetector = value
    }
}
