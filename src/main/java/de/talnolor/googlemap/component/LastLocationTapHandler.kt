/*
 * Decides, once the last known device position arrives, whether a map tap hit the my-location
 * marker. The hit test runs only if the map has a callback, the built-in my-location layer is on
 * and both points project to pixels. It then compares the pixel distance between the constructor
 * location and the device position against the marker radius plus the touch slop. A hit starts a
 * background PositionLocationResolver, whose result reaches the map callback through
 * MapLocationClickCallback. Every other path ends in the owner's normal map-click handling.
 */
package de.talnolor.googlemap.component

import android.os.RemoteException
import android.view.ViewConfiguration

import com.google.android.gms.maps.model.LatLng

import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.googlemap.R
import de.talnolor.maps.LocationParams
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.events.LocationGeoEvent
import de.talnolor.maps.listener.MapEventCallback
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationService
import de.talnolor.utils.ConcurrencyUtils
import de.talnolor.utils.LocationUtils

import app.core.LocationResolveCallback
import app.core.PositionLocationResolver
import app.core.RemoteCallException

import kotlin.math.abs
import kotlin.math.sqrt

class LastLocationTapHandler(
    val owner: GoogleMapComponent.MapClickHandler,
    val location: LatLng?
) : LocationService.LastLocationCallback {

    /**
     * Turns a resolved Location into a location-click event with NORMAL params. The untyped
     * callback is cast back to MapEventCallback, so it must be one.
     */
    class MapLocationClickCallback(callback: MapEventCallback) : LocationResolveCallback(callback) {
        override fun invokeCallback(callback: Any, location: Location) {
            val mapEventCallback = callback as MapEventCallback
            mapEventCallback.onLocationClicked(
                LocationGeoEvent(location, LocationParams(location, LocationParamsType.NORMAL))
            )
        }
    }

    override fun set(position: GeoPositioning?) {

        // open the position option only if the location marker (last known location) is clicked
        val googleMap = owner.component.getGoogleMap()
        // With no callback or no map, nothing can receive a location event, so the tap goes
        // straight to handleMapClick.
        if (owner.component.callback != null && googleMap != null) {
            var clickedOnLocationMarker = false
            if (location != null && position != null && owner.component.getGoogleMap() != null) {
                // The hit test only applies while the map's built-in my-location layer is enabled.
                val myLocationEnabled = try {
                    owner.component.getGoogleMap().delegate.isMyLocationEnabled()
                } catch (e: RemoteException) {
                    throw RemoteCallException(e)
                }
                if (myLocationEnabled) {

                    // if tap is on the position marker, show yes/no dialog
                    val latLng = position.point
                    val markerLocation = GeoPoint(location.latitude, location.longitude)

                    // Both geographic points are projected to screen pixels, so the distance can
                    // be compared with pixel sizes.
                    val latLngPoint = owner.component.toPixels(latLng, null)
                    val markerLocationPoint = owner.component.toPixels(markerLocation, null)

                    // safety catch in case the component is not yet fully initialised or we pass broken coordinates
                    if (latLngPoint != null && markerLocationPoint != null) {

                        // the tap is on the marker if the distance between both points is not larger than
                        // the marker radius plus the touch slop
                        val dx: Int = abs(latLngPoint.x - markerLocationPoint.x)
                        val dy: Int = abs(latLngPoint.y - markerLocationPoint.y)
                        val touchCircleRadius: Int = ViewConfiguration.get(owner.component.requireContext()).scaledTouchSlop
                        val maxClickCircleRadius: Int =
                            owner.component.requireContext().resources.getDimensionPixelSize(R.dimen.haf_map_location_marker_radius) +
                                    touchCircleRadius
                        // Example: dx 30 and dy 40 give a distance of 50. With a 40 px radius and
                        // a 16 px slop the limit is 56, so this counts as a hit.
                        clickedOnLocationMarker = sqrt((dy * dy + dx * dx).toDouble()) <= maxClickCircleRadius
                    }
                }
            }

            if (clickedOnLocationMarker) {
                // position is non-null here, because clickedOnLocationMarker can only be true when
                // position was checked.
                val point = position!!.point
                val context = owner.component.context
                // The accuracy in meters is passed as the resolver's zoom argument.
                val defaultZoom = LocationUtils.getAccuracyInMeters(position)
                val clickCallback = MapLocationClickCallback(owner.component.callback)
                if (context != null) {
                    // if the context is available, asynchronously open the position option
                    ConcurrencyUtils.runOnBackgroundThread(
                        PositionLocationResolver(
                            context,
                            clickCallback,
                            point,
                            defaultZoom
                        )
                    )
                }
                // The return runs even when context is null, so a hit never falls back to
                // handleMapClick.
                return
            }
        }
        // This is reached on a miss, or when any precondition above fails, including a null
        // position.
        owner.handleMapClick(location)
    }
}
