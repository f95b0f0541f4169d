/*
 * Handles two clicks on the train search screen, chosen by type. Type 0 opens a location search
 * map, prefilled with the origin's name and allowing the current location. Any other type resets
 * the request date, turns off the time and date flags for fields that are shown, then redraws the
 * fields.
 */
package app.core

import android.view.View
import de.talnolor.spf.R

class NavigationClickListener(private val owner: TrainSearchScreen, private val type: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            0 -> {
                // Location search logic
                val screen = owner
                val requestParams = screen.requestParams
                
                val configuration = LocationSearchConfiguration()
                configuration.setCurrentLocationAllowed(true)
                configuration.name = requestParams.origin?.name
                
                val fragment = LocationSearchMapFragment()
                ConfigFlags.setLocationSearchArgs(
                    fragment, 
                    configuration, 
                    "trainsearchRequest", 
                    null
                )
                fragment.setTitle(screen.getString(R.string.haf_trainsearch_hint_stop_short))
                ConfigFlags.getViewNavigator(screen).navigate(fragment, 7)
            }
            else -> {
                val screen = owner
                
                val param = screen.requestParams
                param.setDate(DataHolder(), false)
                
                // Only visible fields lose their flag; a hidden field keeps its current time or
                // date setting.
                if (screen.timeVisible) {
                    param.timeEnabled = false
                }
                if (screen.dateVisible) {
                    param.dateEnabled = false
                }
                screen.updateFields()
            }
        }
    }
}
