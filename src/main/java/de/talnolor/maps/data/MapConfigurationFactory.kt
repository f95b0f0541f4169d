package de.talnolor.maps.data

import android.content.Context
import de.talnolor.android.map.R
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

/**
 * Reads the map configurations from the raw resource haf_map_config: a JSON object with one
 * configuration per name. A name that is missing there gets the "default" configuration, and
 * without that an empty one.
 */
object MapConfigurationFactory {

    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }

    private var configurations: Map<String, MapConfiguration>? = null

    @JvmStatic
    fun getConfiguration(context: Context, name: String): MapConfiguration {
        val all = getConfigurations(context)
        return all[name]?.copy(name = name) ?: all["default"]?.copy(name = name) ?: MapConfiguration(name = name)
    }

    /** True when the file has a configuration of this name. */
    @JvmStatic
    fun hasConfiguration(context: Context, name: String): Boolean = getConfigurations(context).containsKey(name)

    @Synchronized
    private fun getConfigurations(context: Context): Map<String, MapConfiguration> {
        configurations?.let { return it }
        val text = context.resources.openRawResource(R.raw.haf_map_config).bufferedReader().use { it.readText() }
        val root: JsonObject = json.parseToJsonElement(text).jsonObject
        val parsed = root.mapValues { (_, value) -> json.decodeFromJsonElement(MapConfiguration.serializer(), value) }
        configurations = parsed
        return parsed
    }
}
