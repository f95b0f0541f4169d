package app.core

/** What the map's layers show: the live map's settings, null while the map has no live map. */
class MapLayerState(val liveMapSettings: LiveMapSettings?)
