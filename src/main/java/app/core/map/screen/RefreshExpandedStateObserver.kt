package app.core.map.screen

import androidx.lifecycle.Observer
import de.talnolor.maps.screen.ExpandingMapScreen

/** Puts the views where the map's state puts them again, e.g. after they were laid out anew. */
class RefreshExpandedStateObserver(private val screen: ExpandingMapScreen) : Observer<Unit> {
    override fun onChanged(value: Unit) {
        screen.inputLayout?.expandController?.refresh()
    }
}
