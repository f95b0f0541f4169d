package app.core

import de.talnolor.app.MainConfig

/**
 * Debug switches: the comma separated names in the setting DEBUG_FLAGS.
 */
object DebugFlags {
    @JvmStatic
    fun isEnabled(flag: String): Boolean =
        MainConfig.instance.getString("DEBUG_FLAGS", "").split(",").map { it.trim() }.contains(flag)
}
