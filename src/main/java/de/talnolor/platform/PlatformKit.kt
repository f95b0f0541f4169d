/*
 * Base class for store and location-service access that each platform build fills in. Subclasses
 * supply the store URL prefixes, the services version and the location service. Store links are
 * built by appending an app id to those prefixes. The error dialog for disabled location services
 * takes its message id from the subclass.
 */
package de.talnolor.platform

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.provider.Settings

import androidx.appcompat.app.AlertDialog

import de.talnolor.common.R
import de.talnolor.positioning.LocationService
import de.talnolor.utils.AppUtils

import java.util.Locale

abstract class PlatformKit{

    abstract fun getPlatform(): Platform

    abstract fun getStoreAppUrl(): String

    abstract fun getStoreWebUrl(): String

    abstract fun getServicesVersion(context: Context): String

    abstract fun getServicesVersionPrefix(context: Context, passengerAware: Boolean): String

    abstract fun openStoreReview(activity: Activity)

    abstract fun getLocationService(context: Context): LocationService?

    abstract fun getLocationServiceErrorMessageId(): Int

    open fun openStoreForApp(
        context: Context,
        appId: String,
        allowWebFallback: Boolean = false,
        bundleFlags: Int = 0
    ): Boolean {
        var result = // try app store
            AppUtils.viewUrl(context, getStoreAppUrl() + appId, bundleFlags)
        if (!result && allowWebFallback) {// try web fallback
            result = AppUtils.viewUrl(context, getStoreWebUrl() + appId, bundleFlags)
        }
        return result
    }

    /**
     * Resolves a string in English, or in the device's configured locale when passengerAware is
     * set. The configuration is copied, so the caller's context keeps its own locale.
     */
    fun getLocalizedString(context: Context, resourceId: Int, passengerAware: Boolean) : String {
        var systemLocale = Locale.ENGLISH
        if (passengerAware) {
            systemLocale = context.resources.configuration.locale
        }
        val config = Configuration(context.resources.configuration)
        config.setLocale(systemLocale)
        val systemContext = context.createConfigurationContext(config)
        return systemContext.getString(resourceId)
    }

    /**
     * Checks only whether some activity can handle the bare app-store URL prefix, with no app id
     * appended.
     */
    fun isStoreAvailable(context: Context): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getStoreAppUrl()))
        return context.packageManager.resolveActivity(
            intent,
            PackageManager.MATCH_DEFAULT_ONLY
        ) != null
    }

    /**
     * Yes opens the system location settings; No only closes the dialog.
     */
    fun showLocationServiceErrorDialog(context: Context) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.haf_gps_off_title)
        builder.setMessage(getLocationServiceErrorMessageId())
        builder.setPositiveButton(
            R.string.haf_yes,
            { d, which -> onLocationServiceDialogClick(context, d, which) }
        )
        builder.setNegativeButton(R.string.haf_no, null)
        builder.show()
    }

    companion object {
        @JvmStatic
        fun onLocationServiceDialogClick(
            context: Context,
            d: DialogInterface?,
            which: Int
        ) {
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            // Starting the settings screen can throw, for example when no activity handles it. The
            // error is swallowed, so the click then does nothing.
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                // ignore this error
            }
        }
    }
}
