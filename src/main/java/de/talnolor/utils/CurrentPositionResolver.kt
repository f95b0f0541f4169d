package de.talnolor.utils

import android.app.ProgressDialog

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread

import de.talnolor.data.Location
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.ILocationServiceListener
import de.talnolor.positioning.LocationService
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.request.LocationServiceRequest

import kotlinx.coroutines.runBlocking

import app.core.LocatingLocation
import app.core.LocationLookup
import app.core.PermissionChecker
import app.core.PermissionResultCallback
import app.core.PermissionStates

/**
 * Resolves the current position of the user and use it for callback.
 */
open class CurrentPositionResolver(
        /**
         * The parent activity
         */
        private val activity: ComponentActivity,
        /**
         * A pre-configured permissionLauncher which requests location permissions
         */
        private val permissionLauncher: ActivityResultLauncher<Array<String>>,
        /**
         * [permissionChecker] which get used to request the permissions needed for the current location request
         */
        private val permissionChecker: PermissionChecker,
        /**
         * The callback containing the result of the location
         */
        private val onResult: PermissionResultCallback,
        /**
         * A request-code used by the actionListener to know which location was used
         */
        private val requestCode: Int
) : Runnable {
    private var waitDialog: ProgressDialog? = null

    /**
     * @param cancelled True if the whole location process is cancelled, false otherwise
     */
    var cancelled = false

    /**
     * @param showWaitDialog True if a wait dialog should be shown while updating the current position, false otherwise
     */
    private var showWaitDialog = true

    /**
     * @param showErrorDialog True if in case of any error an error dialog should be shown, false otherwise
     */
    private var showErrorDialog = true

    /**
     * @param handleLocationServiceError True if the current location service should handle its own error, false otherwise
     */
    private var handleLocationServiceError = false

    /**
     * the location service to use
     */
    private val locationService: LocationService?

    /**
     * contains the current update request, time to time created new ones
     */
    private var locationServiceRequest: LocationServiceRequest

    init {
        // May be null; run() then reports an unknown position instead of locating.
        locationService = LocationServiceFactory.getLocationService(activity) // get the active location service
        locationServiceRequest = LocationServiceRequest(MyLocationServiceListener())
    }

    /**
     * Starts the location search.
     */
    open fun startOnNewThread() {
        ConcurrencyUtils.runOnBackgroundThread(this)
    }

    /**
     * Cancels the location search.
     */
    open fun cancel() {
        // Set before anything else so pending callbacks that check the flag stop reporting
        // results.
        this.cancelled = true
        dismissWaitDialog()
        locationService?.cancelRequest(locationServiceRequest) // null is a fallback, actually should never happen
    }

    /**
     * Sets the location service error to have its own error handling. Or not.
     */
    open fun setHandleLocationServiceError(handleLocationServiceError: Boolean): CurrentPositionResolver {
        this.handleLocationServiceError = handleLocationServiceError
        return this
    }

    /**
     * In case an error happens during the location search, an error dialog is shown to the user. Default is `true`.
     */
    open fun setShowErrorDialog(showErrorDialog: Boolean): CurrentPositionResolver {
        this.showErrorDialog = showErrorDialog
        return this
    }

    /**
     * While the current position is resolved a wait dialog is shown. Default is `true`
     */
    open fun setShowWaitDialog(showWaitDialog: Boolean): CurrentPositionResolver {
        this.showWaitDialog = showWaitDialog
        return this
    }

    /**
     * Replaces the location request and starts a new resolving process
     */
    fun replaceLocationRequest(request: LocationServiceRequest) {
        // Cancels the previous request first so only one request is active at a time. Throws if no
        // location service exists.
        if (locationServiceRequest != null) locationService!!.cancelRequest(locationServiceRequest)
        locationServiceRequest = request
        locationService!!.requestLocation(locationServiceRequest)
    }

    @AnyThread
    fun startLocationRequest() {
        if (!cancelled) {
            // This method may run off the UI thread, so the dialog is created there.
            AppUtils.runOnUiThread {
                if (showWaitDialog) {
                    // The dialog is cancelable, and cancelling it cancels the whole resolution.
                    waitDialog = ProgressDialog.show(activity, "", "", true, true) { cancel() }
                }
            }
            // The first attempt waits 10000 ms; on timeout the listener retries once with 20000
            // ms.
            replaceLocationRequest(LocationServiceRequest(MyLocationServiceListener()).setTimeout(10000))
        }
    }

    @AnyThread
    open fun onPermissionStateChange(result: Map<String, Boolean>) {
        val permissionStates = PermissionStates(result)
        // A permission result arriving after cancel() is ignored.
        if (!cancelled) { // if not cancelled so far, either start the localization or display an error
            if (permissionStates.allGranted()) {
                startLocationRequest()
            } else {
                // The unknown position is reported even when no error dialog is shown.
                AppUtils.runOnUiThread { onResult.onPosition(requestCode, CurrentPositionUnknown(), null) }
                AppUtils.runOnUiThread {
                    if (showErrorDialog) {
                        PoiUtils.showNoLocalizationServicePoiMessage(activity)
                    }
                }
            }
        }
    }

    @WorkerThread
    override fun run() {
        if (locationService == null) { // error
            AppUtils.runOnUiThread { onResult.onPosition(requestCode, CurrentPositionUnknown(), null) }
            AppUtils.runOnUiThread {
                if (showErrorDialog) {
                    PoiUtils.showNoLocalizationServicePoiMessage(activity)
                }
            }
        } else { // all fine
            // A last known location is used directly; only without one are permissions checked and
            // a fresh fix requested.
            locationService.getLastLocation { location: GeoPositioning? ->
                if (cancelled) { // cancelled, so do nothing
                    return@getLastLocation
                }
                if (location == null) { // no last location available, so start update process
                    permissionChecker.checkForPermission { permissionStateMap -> onPermissionStateChange(permissionStateMap) }
                } else { // last location is available
                    // Unlike a fresh fix, a last known location is not looked up and keeps its
                    // string form as name.
                    val currentPositionLocation = CurrentPositionLocation(location.point, location.toString())
                    AppUtils.runOnUiThread { onResult.onPosition(requestCode, currentPositionLocation, null) }
                }
            }
        }
    }

    fun dismissWaitDialog() {
        AppUtils.runOnUiThread {
            // The dialog reference is set, read and cleared only on the UI thread.
            if (waitDialog != null && waitDialog!!.isShowing) {
                waitDialog!!.dismiss()
            }
            waitDialog = null
        }
    }

    /**
     * Inner class containing the actual location search callback.
     */
    inner class MyLocationServiceListener : ILocationServiceListener {
        /**
         * Per listener instance. The timeout retry reuses this listener, so it retries only once;
         * the ERR_NO_SERVICE retry starts a new listener whose flag is false again.
         */
        private var retried = false
        override fun onLocationFound(geoPositioning: GeoPositioning) {
            ConcurrencyUtils.runOnBackgroundThread {
                val location = resolveLocation(activity, geoPositioning)
                if (cancelled) return@runOnBackgroundThread
                dismissWaitDialog()

                // If the lookup yields nothing or only a current position, an anonymous location
                // at the fix is reported instead.
                if (location == null || location is CurrentPositionLocation) {
                    val currentPositionLocation = CurrentPositionLocation(geoPositioning.point, null)
                    AppUtils.runOnUiThread { onResult.onPosition(requestCode, currentPositionLocation, null) }
                } else {
                    AppUtils.runOnUiThread { onResult.onPosition(requestCode, location, null) }
                }
            }
        }

        override fun onTimeout() {
            // No result or dialog after cancel().
            if (cancelled) return
            if (retried) {
                dismissWaitDialog()
                AppUtils.runOnUiThread { onResult.onPosition(requestCode, CurrentPositionUnknown(), null) }
                AppUtils.runOnUiThread {
                    if (showErrorDialog) {
                        PoiUtils.showSignalLostPoiMessage(activity)
                    }
                }
            } else {
                retried = true
                replaceLocationRequest(LocationServiceRequest(this).setTimeout(20000))
            }
        }

        override fun onError(errorType: ILocationServiceListener.ErrorType) {
            // A missing service is retried once by restarting the whole request, which shows the
            // wait dialog again.
            if (!retried && errorType === ILocationServiceListener.ErrorType.ERR_NO_SERVICE) {
                retried = true
                ConcurrencyUtils.runOnBackgroundThread {
                    dismissWaitDialog()
                    startLocationRequest()
                }
            } else {
                dismissWaitDialog()
                AppUtils.runOnUiThread { onResult.onPosition(requestCode, CurrentPositionUnknown(), null) }
                AppUtils.runOnUiThread {
                    if (showErrorDialog) {
                        PoiUtils.showNoLocalizationServicePoiMessage(activity)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Helper method to generate the current location at a given position.
         *
         * @param activity the current context
         * @param geoPositioning the position to be resolved
         * @return The location itself if it can be resolved or a anonymous location
         */
        @JvmStatic
        @WorkerThread
        fun resolveLocation(activity: ComponentActivity, geoPositioning: GeoPositioning): Location? {
            val point = geoPositioning.point
            val accuracyInMeters = LocationUtils.getAccuracyInMeters(geoPositioning)
            val loc: Location?
            try {
                // Blocks until the lookup finishes, which is why this must run on a worker thread.
                loc = runBlocking(block = LocationLookup(activity, point, 98, accuracyInMeters, null))
            } catch (e: InterruptedException) {
                // Restores the interrupt status for the caller and falls back to a placeholder
                // location at the same point.
                Thread.currentThread().interrupt()
                return LocatingLocation.LocationFactory.create(activity, point, 98)
            }

            return loc
        }
    }
}
