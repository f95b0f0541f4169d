package app.core

import de.talnolor.app.MainConfig

/**
 * The home screen's modules and whether each shows: the modules offered by the config
 * ("HOME_MODULES", names of HomeModule.Type) in the user's saved order and state (store
 * "homescreen", key "modules": "NAME:1,NAME:0"). Offered modules the user never saw are visible.
 */
class HomeModuleRepository(private val store: KeyValueStore = PreferenceStore.getStore("homescreen")) {

    /** The offered modules in the config's order. */
    fun available(): List<HomeModule> =
        MainConfig.instance.getStringList("HOME_MODULES", "DIMP_WELCOME,DIMP_FAVORITES").mapNotNull { name ->
            HomeModule.Type.values().firstOrNull { it.name.equals(name, ignoreCase = true) }?.let { HomeModule(it) }
        }.distinct()

    /** Every offered module with its state, in the user's order. */
    fun load(): List<Pair<HomeModule, HomeModule.State>> {
        val available = available()
        val result = ArrayList<Pair<HomeModule, HomeModule.State>>()
        store.getString(KEY)?.split(",")?.forEach { entry ->
            val parts = entry.split(":")
            val module = available.firstOrNull { it.id == parts[0] } ?: return@forEach
            if (result.none { it.first == module }) {
                val state = if (parts.getOrNull(1) == "0") HomeModule.State.INVISIBLE else HomeModule.State.VISIBLE
                result.add(module to state)
            }
        }
        for (module in available) {
            if (result.none { it.first == module }) {
                result.add(module to HomeModule.State.VISIBLE)
            }
        }
        return result
    }

    /** The modules that show, in order. */
    fun visibleModules(): List<HomeModule> = load().filter { it.second == HomeModule.State.VISIBLE }.map { it.first }

    /** Saves the order and states; modules[i] has states[i]. */
    fun save(modules: List<HomeModule>, states: List<HomeModule.State>) {
        require(modules.size == states.size) { "one state per module" }
        store.putString(KEY, modules.indices.joinToString(",") {
            modules[it].id + ":" + if (states[it] == HomeModule.State.VISIBLE) "1" else "0"
        })
    }

    companion object {
        const val KEY = "modules"
    }
}
