package app.core

import android.content.Context
import com.google.gson.JsonParseException
import de.talnolor.app.MainConfig
import de.talnolor.data.TalnolorDataTypes.HttpMethod
import de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations
import de.talnolor.data.request.events.EventGroupConfiguration
import java.io.IOException

/** The configuration data that [OnlineAppConfig] has loaded, kept for the run. */
object OnlineConfigStore {
    @JvmField
    var connectionGroups: ConnectionGroupConfigurations? = null
    val eventGroups = ObservableField<EventGroupConfiguration>()
    val networkMapConfig = ObservableField<NetworkMapConfig>()
}

/**
 * Reads one configuration file (networkmap_config.json, event_groups.json ...) from the app's
 * configuration server at ONLINE_CONFIG_URL; null when it can't be loaded or read. It blocks:
 * call it off the main thread.
 */
fun <T> readJsonFile(context: Context, type: Class<T>, fileName: String): T? {
    val base = MainConfig.instance.getString("ONLINE_CONFIG_URL", null) ?: return null
    return try {
        val bytes = HttpLoader.load(base + fileName, HttpMethod.GET, emptyMap(), 30)
        HciClient.gson().fromJson(String(bytes, Charsets.UTF_8), type)
    } catch (e: IOException) {
        null
    } catch (e: JsonParseException) {
        null
    }
}
