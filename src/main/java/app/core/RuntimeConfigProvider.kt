package app.core

/**
 * Supplies a setting of the running app under its key; the app finds its providers by the class
 * names in the string resources haf_class_name_runtime_config_provider_*.
 */
interface RuntimeConfigProvider<T> {
    val key: String
}

/** The runtime settings' providers by key. */
object RuntimeConfigRegistry {
    @JvmField
    val providers = HashMap<String, RuntimeConfigProvider<*>>()
}
