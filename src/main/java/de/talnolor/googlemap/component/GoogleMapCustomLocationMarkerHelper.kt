/*
 * Replaces the map's built-in my-location layer with a flat bitmap marker and an accuracy circle
 * drawn in the given color. start() turns off the built-in layer, adds both shapes hidden at 0,0,
 * and enables and registers the inherited rotation listener. stop() undoes this: it turns the
 * built-in layer back on only if fine location permission is granted, clears the listener's
 * positioning state and removes both shapes. Nothing here moves the shapes or makes them visible.
 */
package de.talnolor.googlemap.component

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.RemoteException

import com.google.android.gms.maps.model.LatLng

import de.talnolor.maps.component.BearingUpdateMode
import de.talnolor.positioning.BearingProvider
import de.talnolor.utils.AppUtils

import app.core.CallbackAdapter
import app.core.CircleConfig
import app.core.ColorHelper
import app.core.ExceptionMapper
import app.core.MapCircle
import app.core.MapMarker
import app.core.MarkerConfig
import app.core.RemoteCallException

/**
 * Shows a custom user location marker together with an accuracy circle on the map.
 */
class GoogleMapCustomLocationMarkerHelper(
    val icon: Bitmap,
    val color: Int,
) : GoogleMapMyLocationMarkerRotationHelper() {

    /**
     * Otherwise unused value.
     */
    companion object {
        const val NO_VALUE = 0
    }

    var locationMarker: MapMarker? = null
    var accuracyCircle: MapCircle? = null

    @SuppressLint("MissingPermission")
    override fun start() {
        // This guard makes start idempotent; calling it a second time would otherwise add
        // duplicate shapes.
        if (locationMarker != null) return
        googleMap.setMyLocationEnabled(false)

        // Add Location Marker
        val ql = MarkerConfig().apply {
            iconDescriptor = ExceptionMapper.fromBitmap(icon)
            // An anchor of 0.5/0.5 centres the bitmap on the position, so the flat marker pivots
            // around the location point.
            anchorU = 0.5F // xAnchor
            anchorV = 0.5F // yAnchor
            flat = true
            zIndex = 10000F
            position(LatLng(0.0, 0.0))
            visible = false
        }
        locationMarker = googleMap.addMarker(ql)

        // Add Accuracy Circle
        val circleConfig = CircleConfig().apply {
            // The fill uses the color at alpha 50, while the stroke keeps the color as given.
            fillColor = ColorHelper.withAlpha(color, 50)
            strokeWidth = 2.5f
            strokeColor = color
            // A zIndex of 10001 draws the circle above the marker, which is at 10000.
            zIndex = 10001F
            center = LatLng(0.0, 0.0)
            visible = false
        }
        // A RemoteException from the map delegate is rethrown wrapped in RemoteCallException.
        accuracyCircle = try {
            MapCircle(googleMap.delegate.addCircle(circleConfig))
        } catch (e: RemoteException) {
            throw RemoteCallException(e)
        }

        rotationListener?.enabled = true
        // register listener for changes in rotation
        rotationListener?.register(CallbackAdapter(this, 21))
    }

    @SuppressLint("MissingPermission")
    override fun stop() {
        // If context is null, the built-in layer stays disabled after stop.
        context?.apply {
            if (AppUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                googleMap.setMyLocationEnabled(true)
            }
        }
        // Inside apply, this is the rotation listener, so that is what gets deregistered from the
        // bearing provider. Its location request is cancelled and the fields are nulled, so a
        // later start begins with no stale positioning.
        rotationListener?.apply {
            BearingProvider.getInstance(context).deregisterListener(this)
            locationService?.cancelRequest(locationRequest)
            locationService = null
            locationRequest = null
            lastPositioning = null
        }
        locationMarker?.remove()
        locationMarker = null
        accuracyCircle?.let {
            try {
                it.delegate.remove()
            } catch (e: RemoteException) {
                throw RemoteCallException(e)
            }
        }
        // This line runs only if removal succeeded; a RemoteException propagates and leaves the
        // field set.
        accuracyCircle = null
    }

    override fun setBearingMode(bearingMode: BearingUpdateMode?) {
        // bearing mode is unsupported for a component using this map helper
    }
}
