package de.talnolor.home.view

import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentManager

import de.talnolor.android.R
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.data.GeoPoint
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.positioning.GeoPositioning
import de.talnolor.utils.livedata.observeEvent

import app.core.AppSettings
import app.core.HostActivity
import app.core.LiveDataObserver
import app.core.LiveDataUtils
import app.core.LoadableModule
import app.core.NavigationController
import app.core.ViewLifecycleSource

/**
 * TALNOLOR default home screen module for displaying a map with the current user location
 */
open class HomeModuleMapView(c: HostActivity) : HomeModuleView(c, null, 0), LoadableModule, PositionListener {

    companion object {
        /**
         * Otherwise unused value.
         */
        const val NO_VALUE = 0

        /**
         * Creates a ZoomPosition, based on the last known location.
         *
         * @param point The last known location.
         * @return The appropriate zoom position.
         */
        @JvmStatic
        fun createZoomPosition(point: GeoPoint): ZoomPositionBuilder {
            // The zoom level is always 15, whatever the accuracy.
            return ZoomPositionBuilder()
                .setBoundsValue(point)
                .setZoomValue(15f)
        }
    }

    lateinit var activity: ComponentActivity

    var navigator: NavigationController? = null

    var mapScreen: MapScreen? = null
    var mapViewModel: MapViewModel? = null
    var lastPoint: GeoPoint? = null
    /**
     * This is read once, when the view is constructed.
     */
    val mapPlannerEnabled = AppSettings.instance.getBoolean("MAP_PLANNER", false)

    init {
        // add the layout containing the map fragment
        j(R.layout.haf_view_home_module_map)
    }

    final override fun onLoad(fragmentManager: FragmentManager, owner: ViewLifecycleSource) {
        // The screen and view model are created only on the first onLoad. Later calls reuse them.
        if (mapScreen == null) {
            // create the new map mapScreen and view model
            mapScreen = MapScreen.newInstance("homescreen")
            mapViewModel = MapViewModel.forScreen(
                activity,
                mapScreen!!
            )

            LiveDataUtils.update(mapViewModel!!.isLoadingLiveData, true)

            // set the content description of the preview map
            LiveDataUtils.update(
                mapViewModel!!.titleLiveData,
                context.getString(de.talnolor.spf.R.string.haf_descr_home_module_map)
            )

            // display last known position immediately
            lastPoint?.let {
                mapViewModel!!.applyZoomPosition(createZoomPosition(it))
            }
        }

        // must be non null
        val mapScreenNow = mapScreen!!

        if (!fragmentManager.H && mNavigationController != null) {
            // Reload events are observed only when a live map, a mobility map or the map planner
            // is available.
            if (NavigationActionProvider.getAction("livemap") != null
                || NavigationActionProvider.getAction("mobilitymap") != null
                || mapPlannerEnabled
            ) {
                mapViewModel!!.reloadEventLive.observeEvent(
                    mapScreenNow,
                    LiveDataObserver(this, 4)
                )
            }

            // update the view to show the just created fragment
            val transaction = androidx.fragment.app.a(fragmentManager)
            transaction.c()
            transaction.e(
                mapScreenNow,
                de.talnolor.spf.R.id.home_module_map_fragment
            )
            transaction.h()
            fragmentManager.A()
            showContent()
        }
    }

    final override fun onPositionUpdate(
        position: GeoPositioning,
        state: PositionListener.PositionState,
        shouldCenter: Boolean
    ) {
        // Only FOUND positions move the map. Other states are ignored.
        if (state == PositionListener.PositionState.FOUND) {
            // use the found position as center of the map
            mapViewModel?.takeIf {
                mNavigationController != null
            }?.let {
                it.applyZoomPosition(createZoomPosition(position.point))
            }
            // This is stored even before the view model exists, so onLoad can centre on it later.
            lastPoint = GeoPoint(position.latitude, position.longitude)
        }
    }

}
