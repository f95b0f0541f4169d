package app.core

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import de.talnolor.home.view.HomeModuleView
import de.talnolor.home.view.LocationAwareModule
import de.talnolor.positioning.GeoPositioning
import de.talnolor.ui.view.CustomListView

/**
 * The home screen's list of module views: entries are the configured modules, modules the views
 * built for them (see ObserverAction). Passes reloads and locations on to the views.
 */
class ModuleAdapter(activity: FragmentActivity, val navigation: NavController, val fragment: HomeFragment) : CustomListAdapter() {
    /** The home screen's activity; module views need the app's host activity. */
    val activity: HostActivity = activity as HostActivity
    var entries: List<HomeModule> = emptyList()
    var modules: List<HomeModuleView> = emptyList()

    /** The last location passed on, handed to views built later. */
    var lastPosition: GeoPositioning? = null
    var lastStatus: LocationAwareModule.LocationStatus? = null

    override fun getCount(): Int = modules.size

    override fun getView(list: CustomListView, position: Int): View {
        val view = modules[position]
        (view.parent as? ViewGroup)?.removeView(view)
        return view
    }

    /** Rebuilds the list from the current module views and passes on the last location. */
    fun refreshViews() {
        val status = lastStatus
        if (status != null) {
            for (module in modules) {
                if (module is LocationAwareModule) {
                    module.updateLocation(lastPosition, status, true)
                }
            }
        }
        notifyDataSetChanged()
    }

    /** Asks every refreshable module to load its content again. */
    fun reload() {
        for (module in modules) {
            if (module is RefreshableModuleView) {
                module.refresh()
            }
        }
    }

    fun updateLocation(position: GeoPositioning?, status: LocationAwareModule.LocationStatus, firstUpdate: Boolean) {
        if (position != null) {
            lastPosition = position
        }
        lastStatus = status
        for (module in modules) {
            if (module is LocationAwareModule) {
                module.updateLocation(position, status, firstUpdate)
            }
        }
    }
}
