/*
 * Makes the map camera track the device position, turned to the compass bearing, at zoom 20 and
 * tilt 90. While following is true, the location callback zooms on each accurate fix using the
 * heading stored by the bearing listener. It ends follow mode after seven seconds of inaccurate
 * fixes or when the location service disconnects. stopFollowing unregisters the listeners,
 * restores the regular bearing mode and the route width, and notifies the callbacks. The lifecycle
 * observer added in init stops following on pause and recenters the camera on the next resume if
 * following had been active.
 */
package de.talnolor.maps.utils

import android.content.Context
import android.content.DialogInterface
import android.hardware.SensorManager
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.core.config.FeatureConfig
import app.core.location.BearingManager
import app.core.location.LocationData
import app.core.location.LocationServiceListener
import app.core.location.request.LocationRequest
import de.talnolor.maps.component.BearingUpdateMode
import de.talnolor.maps.component.ZoomPositionBuilder
import app.core.map.overlay.MyPositionOverlay
import app.core.service.location.LocationServiceFactory
import de.talnolor.app.MainConfig
import de.talnolor.common.R
import de.talnolor.map.viewmodel.MapViewModel
import shared.map.animation.RouteAnimations

/**
 * Handler for follow current position functionality in maps
 * @param mapViewModel The used MapViewModel
 * @param lifecycleOwner For cleanup if the view is destroyed
 * @param context Position and bearing tracking context plus context for compass warning dialog
 * @param positionOverlay The position overlay - to reset the route width on end follow [optional]
 * @param recenterCamera Callback to handle recentering of camera
 * @param followingStateChange Callback to react to enabling/disabling state
 */
class FollowCurrentPositionHandler(
        private val mapViewModel: MapViewModel,
        private val lifecycleOwner: LifecycleOwner,
        private val context: Context,
        private val positionOverlay: MyPositionOverlay?,
        private val recenterCamera: () -> Unit,
        private val followingStateChange: (Boolean) -> Unit,
) {

    companion object {
        /**
         * This accuracy limit is read once from remote config, with a default of 50, and is
         * compared with LocationData.getAccuracy; a fix above it counts as inaccurate.
         */
        private val quickWalkMaxAccuracy = MainConfig.instance.remoteConfig.getInt("QUICK_WALK_BUTTON_FLYOUT_MAX_ACCURACY", 50)
    }

    /**
     * When this is false, onLocationChanged ignores fixes and stopFollowing returns at once.
     */
    var following: Boolean = false
    /**
     * Holds the last heading from bearingListener and is applied to every camera zoom.
     */
    private var bearing = 0f
    private var compassAccuracyWarningPending = false
    private var pausedWhileFollowing = false
    /**
     * Holds the time in milliseconds of the first inaccurate fix in the current run; it is null
     * whenever the latest fix was accurate.
     */
    private var inaccurateSince : Long? = null

    private val routeWidth: Float = context.resources.getDimension(R.dimen.haf_map_route_width)
    private val routeWidthInFollowMode: Float = context.resources.getDimension(R.dimen.haf_map_route_width_in_follow_mode)
    private val animationDuration = context.resources.getInteger(de.talnolor.android.R.integer.haf_map_animation_duration).toLong()
    /**
     * Shows the dialog only while a warning is pending and the sensor reports no contact,
     * unreliable or low accuracy. Clearing the flag afterwards stops later accuracy callbacks from
     * opening more dialogs.
     */
    private val compassListener = BearingManager.AccuracyListener { accuracy ->
        if (compassAccuracyWarningPending && (accuracy == SensorManager.SENSOR_STATUS_NO_CONTACT ||
                        accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE ||
                        accuracy == SensorManager.SENSOR_STATUS_ACCURACY_LOW)) {
            AlertDialog.Builder(context)
                    .setMessage(R.string.haf_low_compass_accuracy)
                    .setPositiveButton(de.talnolor.android.R.string.haf_ok, DialogInterface.OnClickListener { dialog, _ -> dialog?.dismiss() })
                    .show()
            compassAccuracyWarningPending = false
        }
    }

    private val lifecycleObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            lifecycleOwner.lifecycle.removeObserver(this)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            // Remembers whether following was active, so the next resume recenters the camera only
            // in that case.
            pausedWhileFollowing = following
            // stopFollowing also recenters the camera and sets following to false, which is why
            // the flag is read before this call.
            stopFollowing()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            if (pausedWhileFollowing) {
                pausedWhileFollowing = false
                recenterCamera()
            }
        }
    }


    private val bearingListener = BearingManager.BearingListener { newDegree, _ ->
        bearing = newDegree
    }

    private val locationRequest = LocationRequest(object : LocationServiceListener {
        override fun onStatusChanged(status: LocationServiceListener.ServiceState) {
            when (status) {
                LocationServiceListener.ServiceState.SERVICE_DISCONNECTED -> {
                    stopFollowing()
                }
                else -> {

                }
            }
        }

        override fun onError() {
        }

        override fun onLocationChanged(location: LocationData?) {
            if (location == null) {
                return
            }

            if (!following) {
                return
            }

            // With the default limit of 50, accuracy 30 resets the timer and zooms the camera,
            // while accuracy 80 starts or continues the timer.
            if (location.getAccuracy() <= quickWalkMaxAccuracy) {
                inaccurateSince = null
                mapViewModel.zoom(ZoomPositionBuilder().apply {
                    locations = arrayOf(location.getPoint())
                    setBearing(this@FollowCurrentPositionHandler.bearing)
                    setUseBearing(true)
                    zoom = 20f
                    setTilt(90f)
                })
            } else {
                // Example: inaccurate fixes at t=0 and t=5000 only start and keep the timer, and
                // one at t=7200 ends following; an accurate fix in between resets the count.
                if (inaccurateSince == null) {
                    inaccurateSince = System.currentTimeMillis()
                } else if (System.currentTimeMillis() - inaccurateSince!! >= 7000) {
                    // location stayed too inaccurate for 7 seconds
                    stopFollowing()
                    mapViewModel.postMessage(R.string.haf_location_not_accurate_enough_for_quick_walk)
                }
            }
        }
    }).apply {
        mNumUpdate = 100
    }

    fun stopFollowing() {
        if (!following) {
            return
        }
        // The flag is cleared before anything else, so a call made again during this teardown
        // returns at the guard above.
        following = false
        followingStateChange(false)

        recenterCamera()

        // These three removals stop further camera zooms, heading updates and compass dialogs.
        LocationServiceFactory.getLocationService(context).removeRequest(locationRequest)
        mapViewModel.bearingUpdateMode = BearingUpdateMode.REGULAR
        BearingManager.getBearingManager(context).removeBearingListener(bearingListener)
        BearingManager.getBearingManager(context).accuracyListeners.remove(compassListener)

        positionOverlay?.let {
            // Animates the route back from the follow-mode width to the normal width over the
            // configured duration; this is skipped when no overlay was given.
            RouteAnimations.animateRouteWidth(it, routeWidthInFollowMode, routeWidth, animationDuration)
        }

        // The marker is reset only when this feature flag is on, and it defaults to true.
        if (FeatureConfig.instance.getBoolean("QUICK_WALK_CUSTOM_POSITION_MARKER", true)) {
            mapViewModel.setAlternativeMyLocationIcon(0, 0)
        }
    }

    init {
       // The observer stays registered until ON_DESTROY, where it removes itself.
       lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
   }
}
