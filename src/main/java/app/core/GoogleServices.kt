package app.core

import android.content.Context
import com.google.android.gms.common.GoogleApiAvailability

/** Checks Google Play services on the device. */
class GoogleServices {
    /** 0 (ConnectionResult.SUCCESS) when Google Play services can be used, else the reason. */
    fun checkAvailability(context: Context): Int =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)

    companion object {
        @JvmStatic
        val instance = GoogleServices()
    }
}
