/*
 * Value key that pairs an origin with a styling and compares on both.
 */
package app.core

data class MapDataKey(val origin: Any, val styling: MapDataStyling)
