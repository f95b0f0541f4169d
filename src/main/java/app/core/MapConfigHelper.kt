/*
 * Reads map setup from the app resources and from a JSON file, and caches each one process-wide:
 * the HCI mapping in hciMapping and the parsed configs in MapConfigCache. findServiceArea combines
 * the two. It maps a configuration name to config ids, looks for a "serviceArea_" property for the
 * area name in those configs, and falls back to DefaultServiceArea.
 */
package app.core

import android.content.Context
import de.talnolor.android.map.R
import de.talnolor.data.MapConfigs
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MapHciMapping
import java.io.InputStreamReader

/**
 * Loads map configurations and the HCI map mapping from the app resources.
 */
object MapConfigHelper {

    var hciMapping: MapHciMapping? = null

    val mapConfigurations = HashMap<String, MapConfiguration>()
    val mapConfigIds = listOf(
        R.raw.haf_map_config,
        R.raw.haf_map_preview_config,
        R.raw.haf_map_picker_config,
        R.raw.haf_map_planner_config
    )

    /**
     * A key counts as valid when building a loader on the main config resource throws no
     * MapConfigException. Any other exception still propagates.
     */
    fun isKeyValid(context: Context, key: String): Boolean {
        return try {
            MapConfigLoader(context, key, listOf(R.raw.haf_map_config), null, null)
            true
        } catch (e: MapConfigException) {
            false
        }
    }

    /**
     * Once a parse succeeds, the result is cached and later calls return it without reading the
     * resource.
     */
    fun getMapHciMapping(context: Context): MapHciMapping =
        hciMapping ?: InputStreamReader(context.resources.openRawResource(R.raw.haf_map_hci_mapping))
            .use { DimpSerializer().fromJson(it, MapHciMapping::class.java) }
            .also { hciMapping = it }

    fun getMapConfigs(context: Context): MapConfigs? {
        synchronized("map_config.json") {
            // Only tried once; a missing file is not read again
            if (MapConfigCache.mapConfigs == null && !MapConfigCache.loaded) {
                MapConfigCache.mapConfigs = JsonFileUtils.readJson(context, MapConfigs::class.java, "map_config.json") as MapConfigs?
                MapConfigCache.loaded = true
            }
            return MapConfigCache.mapConfigs
        }
    }

    fun findServiceArea(context: Context, mapConfiguration: String, name: String?, tld: String?): ServiceArea {
        val configs = getMapConfigs(context)
        val configIds = getMapHciMapping(context).mappings[mapConfiguration]
        var area: ServiceArea? = null

        if (configs != null && configIds != null && name != null) {
            // The first config id in mapping order that has the property wins. For example, with
            // ids [a, b] where only b defines serviceArea_bus, the name "bus" yields b's value.
            val value = configIds.asSequence()
                .mapNotNull { configId -> configs.getConfig(configId)?.getProperty("serviceArea_$name") }
                .firstOrNull()
            if (value != null) {
                area = ConfiguredServiceArea(name, value)
            }
        }
        // Missing configs, an unmapped configuration, a null name or a missing property all lead
        // to DefaultServiceArea.
        return area ?: DefaultServiceArea(context, name, tld)
    }

}
