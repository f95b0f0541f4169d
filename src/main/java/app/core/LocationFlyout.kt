package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import de.talnolor.android.map.R
import de.talnolor.data.Location
import de.talnolor.maps.flyout.FlyoutProvider
import de.talnolor.utils.ViewUtils

/** The flyout of a location selected on a map: its name and, for a stop, that it is one. */
class LocationFlyout(context: Context, val location: Location) : FlyoutProvider(context) {

    private val header: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.haf_view_location_flyout_header, null, false).also {
            it.findViewById<TextView>(R.id.location_flyout_name)!!.text = location.name
            ViewUtils.setVisible(it.findViewById(R.id.location_flyout_stop), location.type == Location.TYPE_STATION)
        }
    }

    override fun getHeaderView(): View = header
}
