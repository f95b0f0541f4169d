package de.talnolor.platform

import android.content.Context
import de.talnolor.positioning.AndroidLocationService

/**
 * The location service where Google Play services are available. No first-commit file says how it
 * differs from the platform's, so the fixes come from the platform's location manager as in
 * [AndroidLocationService].
 */
class FusedGoogleLocationService(context: Context) : AndroidLocationService(context) {
    companion object {
        @JvmStatic
        var instance: FusedGoogleLocationService? = null
    }
}
