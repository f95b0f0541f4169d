package app.core.map.screen

import androidx.lifecycle.Observer
import app.core.ExpandAnimation
import de.talnolor.maps.screen.ExpandingMapScreen

/** The view model's animations run with the map's own when it expands. */
class ExpandAnimationsObserver(private val screen: ExpandingMapScreen) : Observer<List<ExpandAnimation>> {
    override fun onChanged(value: List<ExpandAnimation>) {
        val animations = screen.inputLayout?.expandController?.collapseAnimations ?: return
        animations.addAll(value.filter { it !in animations })
    }
}
