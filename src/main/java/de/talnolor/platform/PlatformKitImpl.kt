/*
 * Google Play version of the platform kit. It points store links at the Play Store app and website
 * and reads the installed Google Play services version. A fused location service is handed out
 * only when Google services report themselves available.
 */
package de.talnolor.platform

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager

import de.talnolor.positioning.LocationService

import app.core.GoogleServices

class PlatformKitImpl: PlatformKit() {

    override fun getPlatform(): Platform {
        return Platform.GOOGLE
    }

    override fun getStoreAppUrl(): String {
        return "market://details?id="
    }

    override fun getStoreWebUrl(): String {
        return "https://play.google.com/store/apps/details?id="
    }

    /**
     * Label string resource, in English unless passengerAware is set.
     */
    override fun getServicesVersionPrefix(context: Context, passengerAware: Boolean): String {
        return getLocalizedString(context, R.string.haf_settings_info_play_services, passengerAware);
    }

    /**
     * Returns the version of the installed Google Play services package, for example "X (Code:
     * 5)", or "missing" if the package is not found.
     */
    override fun getServicesVersion(context: Context): String {
        var result = "missing"
        try {
            val info = context.packageManager.getPackageInfo("com.google.android.gms", 0)
            result = info.versionName + " (Code: " + info.versionCode + ")"
        } catch (ignore: PackageManager.NameNotFoundException) {
        }
        return result
    }

    /**
     * Opens the store page of this app's own package, with the web page as fallback.
     */
    override fun openStoreReview(activity: Activity) {
        val app = activity.packageName
        val bundleFlags: Int = 0
        val allowWebFallback = true
        openStoreForApp(activity, app, allowWebFallback, bundleFlags)
    }

    /**
     * Returns null unless the availability check returns 0. Otherwise it returns the single shared
     * fused location service.
     */
    override fun getLocationService(context: Context): LocationService? {
        var result: LocationService? = null
        val tester = GoogleServices.instance
        if (tester.checkAvailability(context) == 0) {
            val applicationContext = context.applicationContext
            // create the shared location service on first use
            synchronized(FusedGoogleLocationService::class.java) {
                if (FusedGoogleLocationService.instance == null) {
                    FusedGoogleLocationService.instance = FusedGoogleLocationService(applicationContext)
                }
            }
            result = FusedGoogleLocationService.instance
        }
        return result
    }

    override fun getLocationServiceErrorMessageId(): Int {
        return R.string.haf_error_current_position_show_settings
    }

}
