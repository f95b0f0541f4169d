package app.core

import java.io.Serializable

/**
 * Where a location search sends its result: the fragment result key the caller listens on and an
 * id that the caller gets back with the result (ConfigFlags.setLocationSearchArgs stores it as
 * "LocationSearch.LocationResult").
 */
class LocationSearchResultCallback(val requestKey: String, val resultId: Serializable?) : Serializable
