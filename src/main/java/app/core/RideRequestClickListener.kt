package app.core

import android.view.View
import de.talnolor.home.view.DimpHomeModuleWelcomeView

/**
 * The welcome tile's "request ride" button: opens the connection search for taxis.
 */
class RideRequestClickListener(val view: DimpHomeModuleWelcomeView) : View.OnClickListener {
    override fun onClick(v: View?) {
        view.openSearch("cl_taxi")
    }
}
