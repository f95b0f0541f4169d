package app.core

import de.talnolor.maps.pojo.MapMode

/** A switch of the map mode; [isCustom] tells custom tile modes from the system map modes. */
data class MapModeChange(val mapMode: MapMode, val isCustom: Boolean)
