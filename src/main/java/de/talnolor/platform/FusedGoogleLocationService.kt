package de.talnolor.platform

import android.content.Context
import de.talnolor.positioning.AndroidLocationService

/**
 * The location service where Google Play services are available. Google's fused location provider
 * (play-services-location) is in Google's repository, not Maven Central, so the fixes come from
 * the platform's location manager as in [AndroidLocationService].
 */
class FusedGoogleLocationService(context: Context) : AndroidLocationService(context) {
    companion object {
        @JvmStatic
        var instance: FusedGoogleLocationService? = null
    }
}
