package app.core

import androidx.lifecycle.Observer
import de.talnolor.maps.view.DefaultMapContent

/**
 * What the map's layers offer, shown on its content: kind 0 whether a network layer is there,
 * kind 1 the live map's state; either makes the mode button show.
 */
class MapContentObserver(private val content: DefaultMapContent, private val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> content.setHasLiveMapButtons(value == true)
            else -> content.setHasLiveMapButtons((value as MapLayerState?)?.liveMapSettings != null)
        }
    }
}
