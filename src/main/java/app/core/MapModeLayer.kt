package app.core

import de.talnolor.maps.TileUrlProvider
import de.talnolor.maps.pojo.MapMode

/** The map mode whose tile layers are currently shown, with those layers. */
class MapModeLayer(val mapMode: MapMode, val layers: List<TileUrlProvider> = emptyList())
