package app.core

import de.talnolor.maps.screen.ExpandingMapScreen

/** The expanding map under the name its openers use. */
open class ExpandableMapScreen : ExpandingMapScreen() {

    companion object {
        /** An expanding map of the configuration [configName]; [showMinContainer] offers the minimize button. */
        @JvmStatic
        fun newInstance(configName: String, showMinContainer: Boolean): ExpandableMapScreen =
            ExpandableMapScreen().apply {
                arguments = ExpandingMapScreen.newInstance(configName, null, showMinContainer, false).arguments
            }
    }
}
