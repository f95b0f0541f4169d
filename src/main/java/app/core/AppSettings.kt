package app.core

import android.content.Context
import de.talnolor.app.MainConfig

/**
 * The app's settings as the app creates them: the settings file's keys ([MainConfig]), under the
 * names that the details screen, the background starts and the navigation read them by.
 */
class AppSettings(context: Context, storage: SettingsStorage) : MainConfig(context, storage) {
    init {
        INSTANCE = this
        instance = this
        remoteConfig = this
        remoteConfigStore = this
    }

    companion object {
        lateinit var INSTANCE: AppSettings

        lateinit var instance: AppSettings

        /** The settings as the server may change them (this app's settings file). */
        lateinit var remoteConfig: AppSettings

        /** The configuration: [MainConfig.isEnabled] tells whether push alerts are on. */
        lateinit var remoteConfigStore: MainConfig
    }

    /** The navigation mode as the navigation asks for it: 2 follows the active connection. */
    object RemoteConfigStore {
        @JvmStatic
        val navigationMode: Int
            get() = MainConfig.instance.getNavigationMode()
    }
}
