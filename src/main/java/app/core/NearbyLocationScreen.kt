/*
 * Turns a web view screen into a nearby-places view: on attach it asks the location service for
 * the last known position, then reloads the page with the coordinates as post data. The listener
 * holds the screen only weakly and does nothing once the screen is gone. With no position, lat and
 * long are sent empty.
 */
package app.core

import android.content.Context
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationService
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.utils.AppUtils
import java.lang.ref.WeakReference

class NearbyLocationScreen : WebViewScreen() {
    val lastLocationCallback = LastLocationListener(this)
    override fun onAttach(context: Context) {
        super.onAttach(context)
        LocationServiceFactory.getLocationService(context).getLastLocation(lastLocationCallback)
    }

    class LastLocationListener(screen: NearbyLocationScreen) :
        LocationService.LastLocationCallback {
        /**
         * A weak reference stops the pending location callback from keeping the screen alive.
         */
        val screenRef: WeakReference<NearbyLocationScreen> = WeakReference(screen)
        override fun set(positioning: GeoPositioning?) {
            val screen = screenRef.get()
            if (screen != null) {
                // For example, latitudeE6 52520000 and longitudeE6 13405000 give
                // "&lat=52520000&long=13405000".
                val coords = ("&lat="
                        + (positioning?.point?.latitudeE6 ?: "")
                        + "&long="
                        + (positioning?.point?.longitudeE6 ?: ""))
                // Set before the view check, so the flag stays set even when no load task runs
                // now.
                screen.reloadWithPostData = true
                if (screen.rootView != null) {
                    // Blocks the callback thread until the load task has run on the UI thread.
                    AppUtils.runOnUiThreadAndWait(
                        LoadPostDataTask(
                            screen,
                            coords,
                            true
                        )
                    )
                }
            }
        }
    }

    companion object {
        const val DEFAULT_FLAGS2 = 0
    }
}
