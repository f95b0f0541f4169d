package app.core.base.map

import android.os.Bundle
import app.core.ConfigFlags
import app.core.navigation.ScreenNavigation
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel

/**
 * The base of the map screens that take their whole setup from their arguments: the map screen
 * with the navigation its controls open further screens through.
 */
open class BaseMapScreen : MapScreen() {

    companion object {
        /** The map mode of a plain map screen. */
        const val DEFAULT_MODE = 0

        /**
         * The arguments of a map screen: its mode, the configuration name, the title (none keeps
         * the navigation entry's), the request code its results carry, whether the map first zooms
         * to the own position, whether flyouts show details, whether the view model is the one of
         * the configuration's scope, and which buttons a simple flyout has. The map screens of this
         * build have one mode and hand on no results, so mode and request code change nothing.
         */
        fun createArguments(
            mode: Int, configName: String, title: String?, requestCode: Int, zoomInitiallyOnCurrentPosition: Boolean,
            detailedFlyout: Boolean, sharedViewModel: Boolean, simpleFlyoutButtonMask: Int
        ): Bundle = createArguments(configName, zoomInitiallyOnCurrentPosition, detailedFlyout, simpleFlyoutButtonMask).apply {
            putString(ARG_TITLE, title)
            if (sharedViewModel) {
                putString(MapViewModel.ARG_VIEWMODEL_SCOPE, configName)
            }
        }
    }

    /** The navigation of the activity the screen shows in. */
    val navigation: ScreenNavigation
        get() = ConfigFlags.getViewNavigator(this)
}
