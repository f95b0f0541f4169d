package app.core

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.fragment.app.Fragment
import de.talnolor.navigation.NavigationService

/** Starts the navigation along a connection: the navigation service's manager follows it. */
object NavigationController {
    @JvmStatic
    fun startNavigation(fragment: Fragment, connection: Connection, sectionIndex: Int, flow: AccessibilityTrackingHelper.TrackingStartFlow) {
        val context = fragment.requireContext().applicationContext
        // Bound only until the manager has the connection: the service runs on while it navigates.
        context.bindService(Intent(context, NavigationService::class.java), object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                (service as NavigationService.LocalBinder).service.navigationManager.start(connection, null)
                context.unbindService(this)
            }

            override fun onServiceDisconnected(name: ComponentName?) {
            }
        }, Context.BIND_AUTO_CREATE)
    }
}
