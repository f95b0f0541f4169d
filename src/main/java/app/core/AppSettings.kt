package app.core

import de.talnolor.app.MainConfig

/** The app's settings under the names that the background starts ask them by: the configuration (MainConfig). */
class AppSettings private constructor() {
    companion object {
        /** The configuration: [MainConfig.isEnabled] tells whether push alerts are on. */
        @JvmStatic
        val remoteConfigStore: MainConfig
            get() = MainConfig.instance
    }

    /** The navigation mode as the navigation asks for it: 2 follows the active connection. */
    object RemoteConfigStore {
        @JvmStatic
        val navigationMode: Int
            get() = MainConfig.instance.getNavigationMode()
    }
}
