package app.core

import android.content.Context
import de.talnolor.maps.data.MapConfigurationFactory

/** Which map configurations the app has. */
object MapConfigs {
    /** True when the app's map configurations hold one named [name]. */
    @JvmStatic
    fun hasConfig(context: Context, name: String): Boolean = MapConfigurationFactory.hasConfiguration(context, name)
}
