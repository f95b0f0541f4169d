package app.core

import de.talnolor.app.MainConfig

/** The app's settings under the name that the planner's screens read them by. */
object FeatureFlags {
    @JvmStatic
    val remoteConfig: MainConfig
        get() = MainConfig.instance

    /** The same settings under the name that the overview reads them by. */
    @JvmStatic
    val instance: MainConfig
        get() = MainConfig.instance
}
